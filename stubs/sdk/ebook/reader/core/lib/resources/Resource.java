// Stand-in for the e-book engine's resource tree (FBReader's ZLResource, not served by any
// registry). The engine's texts are not bundled: a missing value is the resource's own key.
package ebook.reader.core.lib.resources;

public class Resource {
    private final String name;

    private Resource(String name) {
        this.name = name;
    }

    public static Resource resource(String key) {
        return new Resource(key);
    }

    public Resource getResource(String key) {
        return new Resource(key);
    }

    public String getValue() {
        return name;
    }
}
