// Stand-in for Bukkit 1.12's org.bukkit.event.inventory.ClickType.
package org.bukkit.event.inventory;

/**
 * Bukkit's ClickType also has isLeftClick, isRightClick, isShiftClick, isKeyboardClick and
 * isCreativeAction; this stub has only the constants.
 */
public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, WINDOW_BORDER_LEFT, WINDOW_BORDER_RIGHT, MIDDLE, NUMBER_KEY, DOUBLE_CLICK,
    DROP, CONTROL_DROP, CREATIVE, UNKNOWN
}
