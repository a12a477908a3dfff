package jb;

/**
 * A resource that the index dropped because the server no longer lists it.
 */
public class ResourceRemoval {
    private final Integer id;
    private final String name;

    public ResourceRemoval(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
