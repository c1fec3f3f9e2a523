/* Stand-in of the Bukkit server API: the colours a name can take, printed as § and their code. */
package org.bukkit;

public enum ChatColor {
    GOLD('6'), GRAY('7'), BLUE('9');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
