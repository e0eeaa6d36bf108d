// Stand-in for the game's ResourceLocation: a namespaced name.
package net.minecraft.resources;

public class ResourceLocation {
    private final String name;

    public ResourceLocation(String namespace, String path) {
        // The characters are not checked here, whereas the game throws on an invalid namespace or
        // path.
        this.name = namespace + ":" + path;
    }

    @Override
    public String toString() { return name; }
}
