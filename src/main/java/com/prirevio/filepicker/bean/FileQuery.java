/*
 * Filter settings for a file lookup, held in public fields. Only the no-argument constructor sets
 * id and parentId to -1 and keyword to "". The other constructors leave unset fields at Java
 * defaults, so new FileQuery(5) has parentId 0 and a null keyword. minSize and maxSize stay 0 and
 * includeHidden false in every constructor.
 */
package com.prirevio.filepicker.bean;

public class FileQuery {

    public long id;
    public long parentId;
    public String keyword;
    public boolean ascending;
    public boolean recursive;
    public long minSize;
    public long maxSize;
    public boolean includeHidden = false;

    public FileQuery() {
        id=-1;
        parentId=-1;
        keyword="";
        ascending=false;
        recursive=false;
    }

    public FileQuery(long id) {
        this.id = id;
    }

    public FileQuery(long id, long parentId) {
        this.id = id;
        this.parentId = parentId;
    }

    public FileQuery(long id,boolean recursive) {
        this.id = id;
        this.recursive = recursive;
    }

    public FileQuery(long id, long parentId, String keyword) {
        this.id = id;
        this.parentId = parentId;
        this.keyword = keyword;
    }

    public FileQuery(long id, long parentId, String keyword, boolean ascending) {
        this.id = id;
        this.parentId = parentId;
        this.keyword = keyword;
        this.ascending = ascending;
        this.recursive =false;
    }
}
