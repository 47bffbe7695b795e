/*
 * Keeps change listeners and delivers events to them; the second invoke chooses whether events
 * with equal old and new values still go out.
 */
package se.zenlavan.libs.common.gui.events;

import java.io.Serializable;

/**
 * Interface for setting and implementing listener functionality.
 *
 */
public interface DataChangedProvider extends Serializable {

  void add(DataChangedListener listener);

  DataChangedListener[] get();
  
  void invoke(DataChangedEvent event);
  
  void invoke(DataChangedEvent event, boolean ignoreEqual);

  void remove(DataChangedListener listener);
}
