// Stand-in for the Fabric loader's main entrypoint type (Fabric is not served by any registry here).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
