/*
 * Bridges Fabric to Core: on initialization it hooks command registration, server start and server
 * stop to Core.registerCommands, Core.serverStarted and Core.serverStopping. Each hook loads the
 * listener interface and the class holding the static event field by name, reads that field,
 * builds a dynamic proxy that implements the interface, and passes the proxy to Event#register,
 * all through reflection. A hook that fails is printed to standard output and skipped, so the
 * other hooks are still attempted.
 */
package dev.solvozo.tpaanywhere.fabric;

import dev.solvozo.tpaanywhere.Core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;

public final class FabricEntry implements ModInitializer {

    @Override
    public void onInitialize() {
        // Fabric API events are looked up and registered reflectively.
        listen(
            "net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback",
            "EVENT", "register",
            args -> Core.registerCommands(args[0]));

        listen(
            "net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents$ServerStarted",
            "net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents", "SERVER_STARTED",
            "onServerStarted",
            args -> Core.serverStarted(args[0]));

        listen(
            "net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents$ServerStopping",
            "net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents", "SERVER_STOPPING",
            "onServerStopping",
            args -> Core.serverStopping(args[0]));
    }

    private static void listen(
            String interfaceName, String eventField, String methodName, Consumer<Object[]> callback) {
        // This form is for events whose field lives on the listener interface itself, as
        // CommandRegistrationCallback.EVENT does.
        listen(interfaceName, interfaceName, eventField, methodName, callback);
    }

    // registerType is the interface passed to Event#register; it may be a nested interface like
    // ServerLifecycleEvents$ServerStarted. holderName is the class holding the static event field,
    // either the same interface or the enclosing class, such as ServerLifecycleEvents.
    private static void listen(
            String registerType, String holderName, String eventField, String methodName,
            Consumer<Object[]> callback) {
        try {
            ClassLoader loader = FabricEntry.class.getClassLoader();
            Class<?> listenerType = Class.forName(registerType, true, loader);
            Object event = Class.forName(holderName, true, loader).getField(eventField).get(null);

            InvocationHandler handler = (proxy, method, args) -> {
                // Object methods on the proxy are answered here so the listener can be compared
                // and hashed; equals is identity, and any other Object method, such as toString,
                // returns a fixed label.
                if (method.getDeclaringClass() == Object.class) {
                    return switch (method.getName()) {
                        case "equals" -> proxy == args[0];
                        case "hashCode" -> System.identityHashCode(proxy);
                        default -> "TPA Anywhere listener";
                    };
                }
                // Only calls to methodName reach the callback; any other interface method falls
                // through and returns null.
                if (method.getName().equals(methodName)) {
                    callback.accept(args);
                }
                return null;
            };
            Object listener = Proxy.newProxyInstance(loader, new Class<?>[] { listenerType }, handler);

            // Event is also loaded by name, and register is looked up with an Object parameter
            // because its generic type is erased.
            Class.forName("net.fabricmc.fabric.api.event.Event", true, loader)
                    .getMethod("register", Object.class)
                    .invoke(event, listener);
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("[TPA Anywhere] Could not listen to " + holderName + "." + eventField + ": " + e);
        }
    }
}
