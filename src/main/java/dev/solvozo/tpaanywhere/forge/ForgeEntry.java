/*
 * Connects Forge's event system to Core: the constructor subscribes handlers for command
 * registration, server start and server stop, each pulling the dispatcher or server off the event
 * with a reflective getter before handing it to Core. on() loads the event class by name and
 * supports two bus styles: a static BUS field on the event class, used with a one-argument
 * addListener, or the global MinecraftForge.EVENT_BUS with an explicit priority and event-type
 * filter. A failed subscription is printed and skipped.
 */
package dev.solvozo.tpaanywhere.forge;

import dev.solvozo.tpaanywhere.Core;

import java.util.function.Consumer;

import net.minecraftforge.fml.common.Mod;

@Mod("tpa_anywhere")
public final class ForgeEntry {

    // Forge events are subscribed reflectively.
    public ForgeEntry() {
        on("net.minecraftforge.event.RegisterCommandsEvent",
                event -> Core.registerCommands(call(event, "getDispatcher")));

        on("net.minecraftforge.event.server.ServerStartedEvent",
                event -> Core.serverStarted(call(event, "getServer")));

        on("net.minecraftforge.event.server.ServerStoppingEvent",
                event -> Core.serverStopping(call(event, "getServer")));
    }

    private static void on(String eventName, Consumer<Object> handler) {
        try {
            ClassLoader loader = ForgeEntry.class.getClassLoader();
            Class<?> eventType = Class.forName(eventName, true, loader);

            // Prefer a per-event BUS field when the event class has one; otherwise fall back to
            // MinecraftForge.EVENT_BUS.
            Object eventBus = null;
            try {
                // A missing field throws NoSuchFieldException, which is swallowed so eventBus
                // stays null and the global bus is used.
                eventBus = eventType.getField("BUS").get(null);
            } catch (NoSuchFieldException ignored) {
            }
            if (eventBus != null) {
                Class<?> forgeEventBusType = Class.forName(
                        "net.minecraftforge.eventbus.api.bus.EventBus", true, loader);
                forgeEventBusType.getMethod("addListener", Consumer.class)
                        .invoke(eventBus, handler);
                // Returning here keeps the handler from also being added to the global bus.
                return;
            }

            Class<?> minecraftForge = Class.forName("net.minecraftforge.common.MinecraftForge", true, loader);
            eventBus = minecraftForge.getField("EVENT_BUS").get(null);

            Class<?> eventBusType = Class.forName("net.minecraftforge.eventbus.api.IEventBus", true, loader);
            Class<?> priorityType = Class.forName("net.minecraftforge.eventbus.api.EventPriority", true, loader);
            Object normal = enumValue(priorityType, "NORMAL");
            // The listener gets NORMAL priority, false so cancelled events are not delivered, and
            // eventType so only that event class reaches the handler.
            eventBusType.getMethod("addListener", priorityType, boolean.class, Class.class, Consumer.class)
                    .invoke(eventBus, normal, false, eventType, handler);
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("[TPA Anywhere] Could not listen to " + eventName + ": " + e);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object enumValue(Class<?> type, String name) {
        // The raw cast is needed because the enum class is known only as Class<?>; an unknown name
        // throws IllegalArgumentException, which on() catches as a RuntimeException.
        return Enum.valueOf((Class<? extends Enum>) type, name);
    }

    /**
     * Getter failures are rethrown unchecked when the event fires, outside the try in on(), which
     * only covers registration.
     */
    static Object call(Object target, String getterName) {
        try {
            return target.getClass().getMethod(getterName).invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
