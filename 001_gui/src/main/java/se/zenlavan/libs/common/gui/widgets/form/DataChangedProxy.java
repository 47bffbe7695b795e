/*
 * Forwards every event a sub component raises to the form's provider unchanged, so form listeners
 * still see the sub component as the source.
 */
package se.zenlavan.libs.common.gui.widgets.form;

import se.zenlavan.libs.common.gui.events.DataChangedEvent;
import se.zenlavan.libs.common.gui.events.DataChangedListener;
import se.zenlavan.libs.common.gui.events.DataChangedProvider;

/**
 * Proxy {@link DataChangedListener} for notifications from sub components of a form.
 */
public class DataChangedProxy implements DataChangedListener {

  private final DataChangedProvider provider;

  public DataChangedProxy( DataChangedProvider provider ) {
    this.provider = provider;
  }

  @Override
  public void dataChanged( DataChangedEvent event ) {
    // The single-argument invoke drops events whose old and new values are equal.
    provider.invoke( event );
  }
}
