// Stands in for MVdWPlaceholderAPI's PlaceholderReplacer: gives a placeholder's value.
package be.maximvdw.placeholderapi;

public interface PlaceholderReplacer {

    String onPlaceholderReplace(PlaceholderReplaceEvent event);
}
