/*
 * Connects NeoForge's event system to Core: the constructor subscribes handlers for command
 * registration, server start and server stop, each extracting the dispatcher or server with a
 * reflective getter before calling Core. on() loads the event class, NeoForge.EVENT_BUS, the bus
 * interface and the priority enum by name, then registers the handler with NORMAL priority, no
 * cancelled events, and the event class as a filter. A failed subscription is printed and skipped,
 * so the remaining ones still run.
 */
package dev.solvozo.tpaanywhere.neoforge;

import dev.solvozo.tpaanywhere.Core;

import java.util.function.Consumer;

import net.neoforged.fml.common.Mod;

@Mod("tpa_anywhere")
public final class NeoForgeEntry {

    // NeoForge events are subscribed reflectively on NeoForge.EVENT_BUS.
    public NeoForgeEntry() {
        on("net.neoforged.neoforge.event.RegisterCommandsEvent",
                event -> Core.registerCommands(call(event, "getDispatcher")));

        on("net.neoforged.neoforge.event.server.ServerStartedEvent",
                event -> Core.serverStarted(call(event, "getServer")));

        on("net.neoforged.neoforge.event.server.ServerStoppingEvent",
                event -> Core.serverStopping(call(event, "getServer")));
    }

    private static void on(String eventName, Consumer<Object> handler) {
        try {
            ClassLoader loader = NeoForgeEntry.class.getClassLoader();
            Class<?> eventType = Class.forName(eventName, true, loader);
            Class<?> neoForgeClass = Class.forName("net.neoforged.neoforge.common.NeoForge", true, loader);
            Object eventBus = neoForgeClass.getField("EVENT_BUS").get(null);

            Class<?> eventBusType = Class.forName("net.neoforged.bus.api.IEventBus", true, loader);
            Class<?> priorityType = Class.forName("net.neoforged.bus.api.EventPriority", true, loader);
            Object normal = enumValue(priorityType, "NORMAL");
            eventBusType.getMethod("addListener", priorityType, boolean.class, Class.class, Consumer.class)
                    .invoke(eventBus, normal, false, eventType, handler);
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("[TPA Anywhere] Could not listen to " + eventName + ": " + e);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object enumValue(Class<?> type, String name) {
        // Enum.valueOf throws IllegalArgumentException for an unknown name; on() catches it with
        // its RuntimeException clause.
        return Enum.valueOf((Class<? extends Enum>) type, name);
    }

    /**
     * Reflection failures become IllegalStateException and surface when the event fires, not
     * during registration.
     */
    static Object call(Object target, String getterName) {
        try {
            return target.getClass().getMethod(getterName).invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
