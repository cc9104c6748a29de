/*
 * Hands Cobblemon discovery toasts to the FancyToasts mod through reflection, and reports whether
 * it accepted them, filtered them or left the caller to fall back. Each submitted toast gets an
 * advancement display with its own icon item stack, and both are mapped to one shared icon record.
 * Later, mixin hooks use the display (through an animation's "display" field) or the icon stack to
 * find that record, render the Pokemon preview and read the session number. Incrementing the
 * session counter marks every toast submitted earlier as obsolete.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.brarilia.catchindicator.CatchIndicator;
import com.brarilia.catchindicator.compat.FancyToastsMixinPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_9334;

/**
 * Reflection-based bridge that shows discovery toasts through FancyToasts when it is
 * installed and renders their Pokemon icons.
 */
public final class FancyToastsCompat {
    private static final String ADVANCEMENT_TYPE_CLASS =
            "net.bivrik.fancytoasts.platform.utility.AdvancementType";

    /**
     * Per-toast render state shared by the display map and the icon-stack map, so either lookup
     * reaches the same Pokemon and animation state.
     */
    private static final class DiscoveryToastIcon {
        private final RenderablePokemon pokemon;
        /**
         * One floating state per toast keeps the preview's animation continuous across frames
         * instead of restarting.
         */
        private final FloatingState state = new FloatingState();
        /**
         * Captured once at construction, so the toast keeps the session it was created in even
         * after the counter moves on.
         */
        private final long session = currentDiscoverySession();

        private DiscoveryToastIcon(RenderablePokemon pokemon) {
            this.pokemon = pokemon;
        }
    }

    private static final String FANCY_TOASTS_CLASS = "net.bivrik.fancytoasts.FancyToasts";
    private static final String ADVANCEMENT_DISPLAY_CLASS =
            "net.bivrik.fancytoasts.platform.utility.AdvancementDisplay";
    private static final String FANCY_ADVANCEMENT_TYPE_CLASS =
            "net.bivrik.fancytoasts.platform.utility.FancyAdvancementType";
    private static final String COLOR_CLASS = "net.bivrik.fancytoasts.core.Color";

    /**
     * Identifier checked against the FancyToasts per-toast ignore list in submitDiscovery.
     */
    private static final class_2960 DISCOVERY_FILTER_ID =
            class_2960.method_60654("catchindicator:discovery");

    /**
     * Weak keys let an entry disappear once nothing else holds the display, and the synchronized
     * wrapper makes each single get or put atomic.
     */
    private static final Map<Object, DiscoveryToastIcon> DISCOVERY_DISPLAYS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Holds the same icon objects as the display map, keyed by the item stack that FancyToasts
     * passes back when it draws the icon.
     */
    private static final Map<class_1799, DiscoveryToastIcon> DISCOVERY_ICONS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Makes the debug line below log only on the first successful icon lookup.
     */
    private static final AtomicBoolean LOGGED_DISCOVERY_ICON_HOOK = new AtomicBoolean();
    /**
     * Cached reflective field. findAnimationDisplayField reuses it only for animation classes that
     * inherit from its declaring class.
     */
    private static volatile Field animationDisplayField;
    /**
     * Starts at 1 so that 0 can mean "not a discovery display" in getDiscoveryToastSession and
     * isObsoleteDiscoveryToast.
     */
    private static volatile long discoverySession = 1L;

    private FancyToastsCompat() {
    }

    /**
     * Checks whether a FancyToasts animation shows one of this mod's discovery displays.
     */
    public static boolean isDiscoveryToastAnimation(Object animation) {
        // A null or unreadable display yields false rather than an exception.
        Object display = getAnimationDisplay(animation);
        return display != null && DISCOVERY_DISPLAYS.containsKey(display);
    }

    /** Returns the session a discovery display was created in, or 0 if the display is not ours. */
    public static long getDiscoveryToastSession(Object display) {
        DiscoveryToastIcon icon = DISCOVERY_DISPLAYS.get(display);
        return icon == null ? 0L : icon.session;
    }

    /** Returns true when the toast was submitted in an earlier discovery session. */
    public static boolean isObsoleteDiscoveryToast(long submittedSession) {
        // 0 is never obsolete. With the current session at 4, a toast submitted in session 3 is
        // obsolete and one from session 4 is not.
        return submittedSession != 0L && submittedSession != discoverySession;
    }

    static long currentDiscoverySession() {
        return discoverySession;
    }

    /** Starts a new discovery session so toasts from earlier sessions become obsolete. */
    static void invalidateDiscoverySession() {
        discoverySession++;
    }

    /** Renders the Pokemon preview for icons that belong to this mod's discovery toasts. */
    public static boolean renderDiscoveryToastPokemon(class_1799 iconStack, class_332 graphics,
            int x, int y, int size, float alpha) {
        // Returning false tells the caller to draw the normal item icon. That happens for null
        // stacks and for stacks this class did not create.
        if (iconStack == null) return false;
        DiscoveryToastIcon icon = DISCOVERY_ICONS.get(iconStack);
        if (icon == null) return false;
        if (LOGGED_DISCOVERY_ICON_HOOK.compareAndSet(false, true)) {
            CatchIndicator.LOGGER.debug("FancyToasts discovery Pokemon icon hook reached");
        }
        // A fully transparent icon still counts as handled, so the default item icon is skipped.
        if (alpha <= 0.0F) return true;
        return DiscoveryToastManager.renderFancyToastPokemon(
                graphics, icon.pokemon, icon.state, x, y, size, alpha);
    }

    /** Returns the x offset that centers the line within the toast width. */
    public static int centeredTextX(class_327 font, int toastWidth, class_5481 text) {
        // Example: a 160-pixel toast and a 100-pixel line give (160 - 100) / 2 = 30.
        return (toastWidth - font.method_30880(text)) / 2;
    }

    /** Returns the x position of the trailing text so that both parts are centered as one run. */
    public static int centeredTrailingTextX(class_327 font, int toastWidth,
            class_5481 firstLine, class_5481 trailingText) {
        int firstLineWidth = font.method_30880(firstLine);
        return (toastWidth - firstLineWidth - font.method_30880(trailingText)) / 2
                + firstLineWidth;
    }

    /**
     * Submits a discovery toast to FancyToasts through reflection and reports whether it was
     * accepted, filtered, or whether the caller should fall back to its own toast.
     */
    static Outcome submitDiscovery(class_2561 pokemonName, RenderablePokemon renderablePokemon) {
        // Returns before any reflective lookup when the mixin plugin reports FancyToasts as
        // unsupported.
        if (!FancyToastsMixinPlugin.isSupported()) return Outcome.FALLBACK;
        try {
            Class<?> fancyClass = findClass(FANCY_TOASTS_CLASS);
            // getInstance is called as a static method, so invoke gets a null receiver.
            Object fancyToasts = fancyClass.getMethod("getInstance").invoke(null);
            Object toastManager = invokeNoArgs(fancyToasts, "getToastManager");
            if (toastManager == null) return Outcome.FALLBACK;

            Object configManager = invokeNoArgs(fancyToasts, "getConfigManager");
            if (configManager == null) return Outcome.FALLBACK;
            Object filteringData = invokeNoArgs(configManager, "getToastsFilteringData");
            if (filteringData == null) return Outcome.FALLBACK;
            Object fancyEnabled = invokeNoArgs(
                    filteringData, "isFancyAdvancementToastsEnabled");
            // Boolean.TRUE.equals treats null or non-Boolean results as disabled, so the caller
            // uses its own toast.
            if (!Boolean.TRUE.equals(fancyEnabled)) return Outcome.FALLBACK;

            Class<?> typeClass = findClass(FANCY_ADVANCEMENT_TYPE_CLASS);
            // The TASK advancement type drives the filter check, the sound lookup and the colors
            // in createDisplay.
            Object taskType = enumValue(typeClass, "TASK");
            Object typeIgnored = invoke(filteringData, "isTypeIgnored", taskType);
            // FILTERED differs from FALLBACK: the user excluded the toast, so the caller should
            // not show its own version either.
            if (Boolean.TRUE.equals(typeIgnored)) return Outcome.FILTERED;
            if (Boolean.TRUE.equals(invoke(filteringData, "isToastIgnored", DISCOVERY_FILTER_ID))) {
                return Outcome.FILTERED;
            }

            Object toastConfig = invokeNoArgs(configManager, "getToastConfigData");
            if (toastConfig == null) return Outcome.FALLBACK;
            Object soundId = invoke(toastConfig, "getSoundIdByType", taskType);
            // instanceof also rejects null, so a missing sound falls back instead of failing
            // inside add.
            if (!(soundId instanceof class_2960)) return Outcome.FALLBACK;

            // The display and its icon are already registered in both maps before add is called.
            Object display = createDisplay(pokemonName, taskType, renderablePokemon);
            Class<?> displayClass = findClass(ADVANCEMENT_DISPLAY_CLASS);
            Method add = toastManager.getClass().getMethod(
                    "add", displayClass, class_2960.class);
            // An exception thrown inside FancyToasts' add is only logged and still reports
            // SUBMITTED, so the caller does not show a second toast.
            try {
                add.invoke(toastManager, display, soundId);
            } catch (InvocationTargetException e) {
                CatchIndicator.LOGGER.debug(
                        "FancyToasts failed while accepting a discovery toast", e.getCause());
            }
            return Outcome.SUBMITTED;
        } catch (ClassNotFoundException e) {
            // FancyToasts is not available; the caller uses its own toast.
            return Outcome.FALLBACK;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            CatchIndicator.LOGGER.debug(
                    "FancyToasts is unavailable for a discovery toast; using the native renderer", e);
            return Outcome.FALLBACK;
        }
    }

    private static Object createDisplay(class_2561 pokemonName, Object taskType,
            RenderablePokemon renderablePokemon)
            throws ReflectiveOperationException {
        Class<?> displayClass = findClass(ADVANCEMENT_DISPLAY_CLASS);
        Class<?> colorClass = findClass(COLOR_CLASS);
        Class<?> typeClass = findClass(ADVANCEMENT_TYPE_CLASS);
        // The conventional type and both colors come from the FancyAdvancementType constant, so
        // the toast matches FancyToasts' styling for tasks.
        Object advancementType = invokeNoArgs(taskType, "getConventionalType");
        Object titleColor = invokeNoArgs(taskType, "getTitleColor");
        Object descriptionColor = invokeNoArgs(taskType, "getDescriptionColor");

        // Parameter order: icon stack, three texts, title color, description color, advancement
        // type.
        Constructor<?> constructor = displayClass.getConstructor(class_1799.class,
                class_2561.class, class_2561.class, class_2561.class, colorClass,
                colorClass, typeClass);
        // A fresh random UUID in a text component on the stack gives each toast's icon stack its
        // own value.
        String sessionId = UUID.randomUUID().toString();
        class_1799 iconStack = new class_1799(class_1802.field_8615);
        iconStack.method_57379(class_9334.field_49631,
                class_2561.method_43470("catchindicator:discovery/" + sessionId));
        // Texts go in as the Pokemon name, an empty text, then the translated discovery title.
        Object display = constructor.newInstance(iconStack, pokemonName,
                class_2561.method_43473(),
                class_2561.method_43471("catchindicator.discovery.toast.title"),
                titleColor, descriptionColor, advancementType);
        // One icon object goes into both maps, so rendering through the stack and session lookups
        // through the display share state.
        DiscoveryToastIcon icon = new DiscoveryToastIcon(renderablePokemon);
        DISCOVERY_DISPLAYS.put(display, icon);
        DISCOVERY_ICONS.put(iconStack, icon);
        return display;
    }

    /**
     * Finds the "display" field on the animation class or one of its superclasses and caches it.
     */
    private static Field findAnimationDisplayField(Class<?> animationClass) {
        Field cached = animationDisplayField;
        // A cached field declared on an unrelated class is skipped, and the hierarchy is scanned
        // again.
        if (cached != null && cached.getDeclaringClass().isAssignableFrom(animationClass)) return cached;
        // Walks from the runtime class up through its superclasses and stops at the first class
        // that declares a field named "display".
        for (Class<?> current = animationClass; current != null; current = current.getSuperclass()) {
            try {
                Field candidate = current.getDeclaredField("display");
                // If access cannot be granted, the lookup returns null without caching, so later
                // calls try again.
                if (!candidate.trySetAccessible()) return null;
                animationDisplayField = candidate;
                return candidate;
            } catch (NoSuchFieldException ignored) {
                // Try the superclass next.
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /** Reads the display object of a FancyToasts animation, or null if it is unavailable. */
    private static Object getAnimationDisplay(Object animation) {
        if (animation == null) return null;
        Field field = findAnimationDisplayField(animation.getClass());
        if (field == null) return null;
        try {
            return field.get(animation);
        } catch (IllegalAccessException | RuntimeException e) {
            return null;
        }
    }

    private static Object invokeNoArgs(Object target, String methodName)
            throws ReflectiveOperationException {
        // getMethod finds public methods only, inherited ones included.
        return target.getClass().getMethod(methodName).invoke(target);
    }

    private static Object invoke(Object target, String methodName, Object argument)
            throws ReflectiveOperationException {
        // The lookup uses the argument's runtime class, so a method whose parameter is declared as
        // a supertype is not found and a NoSuchMethodException is thrown.
        Method method = target.getClass().getMethod(
                methodName, argument.getClass());
        return method.invoke(target, argument);
    }

    private static Object enumValue(Class<?> enumClass, String name) {
        // Throws IllegalStateException for a non-enum class or an absent constant. submitDiscovery
        // catches it as a RuntimeException.
        if (!enumClass.isEnum()) {
            throw new IllegalStateException(enumClass.getName() + " is not an enum");
        }
        for (Object value : enumClass.getEnumConstants()) {
            if (((Enum<?>) value).name().equals(name)) return value;
        }
        throw new IllegalStateException("Missing " + name + " in " + enumClass.getName());
    }

    private static Class<?> findClass(String className) throws ClassNotFoundException {
        // The context class loader is tried first, then this class's own loader. Passing false
        // loads the class without running its static initializers.
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        if (contextLoader != null) {
            try {
                return Class.forName(className, false, contextLoader);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return Class.forName(className, false, FancyToastsCompat.class.getClassLoader());
    }

    /**
     * Result of submitDiscovery.
     */
    enum Outcome {
        /** The caller should show its own toast. */
        FALLBACK,
        /** FancyToasts' filter settings exclude this toast. */
        FILTERED,
        /** The toast was handed to FancyToasts. */
        SUBMITTED
    }
}
