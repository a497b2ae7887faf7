/*
 * A mutable holder that pairs an int type code with a FileQuery payload; the payload stays null
 * when the one-argument constructor is used.
 */
package app.filepicker.result;

import com.prirevio.filepicker.bean.FileQuery;

public class PickResult {
    public int type;
    public FileQuery payload;

    public PickResult(int type) {
        this.type = type;
    }

    public PickResult(int type,FileQuery payload) {
        this.type = type;
        this.payload = payload;
    }
}
