/*
 * Contract for reporting whether something is currently selected.
 */
package io.topstory.news.view;

public interface Selectable {

    boolean isSelected();

}
