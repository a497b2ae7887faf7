package wget.info;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base of the saved download states; subclasses read their own keys in load.
 */
public class DownloadInfoBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public DownloadInfoBase() {
    }

    public void load(JSONObject o) {
    }
}
