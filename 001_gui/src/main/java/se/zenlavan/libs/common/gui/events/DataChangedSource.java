package se.zenlavan.libs.common.gui.events;

/**
 * Interface for setting and implementing listener functionality.
 *
 */
public interface DataChangedSource {

	/**
	 * DataChangedEvent only accepts a DataChangedSource as its source.
	 */
	void addDataChangedListener(DataChangedListener listener);

	DataChangedListener[] getDataChangedListeners();
	
	void removeDataChangedListener(DataChangedListener listener);
}
