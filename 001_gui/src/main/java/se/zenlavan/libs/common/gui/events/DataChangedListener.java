package se.zenlavan.libs.common.gui.events;

import java.util.EventListener;

/**
 * Listener for changes in ui-components.
 */
@FunctionalInterface
public interface DataChangedListener extends EventListener {

  /**
   * Notifies that a value has changed.
   *
   * @param event
   */
  void dataChanged(DataChangedEvent event);
}
