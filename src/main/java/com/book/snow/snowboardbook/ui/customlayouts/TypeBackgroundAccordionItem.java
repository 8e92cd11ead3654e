package com.book.snow.snowboardbook.ui.customlayouts;

/**
 * Enumère les différents types des backgrounds possibles pour les accordéons.
 */
public enum TypeBackgroundAccordionItem {
    ROND,
    ROND_BAS,
    ROND_HAUT,
    CARRE
}
