/*
 * Exercises the widgets on the Swing event thread. Each test builds a widget, commits text through
 * its inner JTextField as Enter would, and checks the value, the background colour, the listener
 * events and what the bound Model received. Helpers find text fields and showing components by
 * walking container trees. The chooser test shows real frames and popups, so it needs a display.
 */
package se.zenlavan.libs.common.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import se.zenlavan.libs.common.gui.events.DataChangedEvent;
import se.zenlavan.libs.common.gui.widgets.WDatePicker;
import se.zenlavan.libs.common.gui.widgets.WDateTextField;
import se.zenlavan.libs.common.gui.widgets.WDateTimeTextField;
import se.zenlavan.libs.common.gui.widgets.WIntegerTextField;
import se.zenlavan.libs.common.gui.widgets.WTextField;
import se.zenlavan.libs.common.gui.widgets.WTimePicker;
import se.zenlavan.libs.common.gui.widgets.WTimeTextField;
import se.zenlavan.libs.common.gui.widgets.datepicker.DateConverterHelper;
import se.zenlavan.libs.common.gui.widgets.form.FormModel;

/** Drives the widgets the way a user does: typing into the text field and committing with Enter. */
class WidgetsTest {

  /**
   * Bind target with one setter per value type; every setter writes the same field, so value holds
   * whatever the last bound widget committed.
   */
  public static class Model implements FormModel {
    Object value;

    public void setText(final String text) {
      value = text;
    }

    public void setNumber(final Integer number) {
      value = number;
    }

    public void setWhen(final Date when) {
      value = when;
    }
  }

  /**
   * JUnit makes a new instance for each test method by default, so model and events start empty in
   * each test.
   */
  private final Model model = new Model();
  private final List<DataChangedEvent> events = new ArrayList<>();

  /**
   * Runs body on the event thread and waits. Catching inside the runnable lets the original
   * assertion error or exception reach the caller, instead of the InvocationTargetException that
   * invokeAndWait wraps failures in.
   */
  private static void onEdt(final Executable body) throws Exception {
    final Throwable[] failure = new Throwable[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        body.execute();
      } catch (final Throwable t) {
        failure[0] = t;
      }
    });
    if (failure[0] instanceof Exception) { throw (Exception) failure[0]; }
    if (failure[0] != null) { throw (Error) failure[0]; }
  }

  /** The text field a widget shows first, as AbstractWValidatingComponent colours it. */
  private static JTextField text(final Container widget) {
    // Follows first children down until a JTextField appears, so it also finds fields nested in
    // panels; each first child on that path must be a Container.
    Component first = widget.getComponent(0);
    while (!(first instanceof JTextField)) {
      first = ((Container) first).getComponent(0);
    }
    return (JTextField) first;
  }

  /**
   * setText alone commits nothing; postActionEvent fires the field's action listeners just as
   * Enter does.
   */
  private static void commit(final Container widget, final String value) {
    text(widget).setText(value);
    text(widget).postActionEvent();
  }

  /**
   * m is 1-based while GregorianCalendar months start at 0, so date(2024, 5, 6, 0, 0) is 6 May
   * 2024, midnight local time.
   */
  private static Date date(final int y, final int m, final int d, final int h, final int min) {
    return new GregorianCalendar(y, m - 1, d, h, min).getTime();
  }

  /**
   * Committing unchanged text sends no event. Committing an empty text shows the error colour but
   * still writes it and notifies, so after "new" there are two events, the second with old value
   * "". A listener that sets ignoreChanges keeps the model at "new", though the event is still
   * delivered.
   */
  @Test
  void textFieldValidatesNotifiesAndWritesModel() throws Exception {
    onEdt(() -> {
      assertEquals(new Color(255, 160, 150), AbstractWValidatingComponent.COLOR_ERROR);
      final WTextField field = new WTextField("start");
      final Color ok = text(field).getBackground();
      field.addDataChangedListener(events::add);
      field.bindModel(model, String.class, "text");

      commit(field, "start");
      assertTrue(events.isEmpty());
      commit(field, "");
      assertEquals(AbstractWValidatingComponent.COLOR_ERROR, text(field).getBackground());
      assertEquals("", model.value);
      commit(field, "new");
      assertEquals(ok, text(field).getBackground());
      assertEquals("new", field.getValue());
      assertEquals("new", model.value);
      assertEquals(2, events.size());
      assertEquals("", events.get(1).getOldValue());
      assertTrue(field.hasChanged());

      field.addDataChangedListener(event -> event.setIgnoreChanges(true));
      commit(field, "ignored");
      assertEquals("new", model.value);
      assertEquals("new", events.get(2).getOldValue());
    });
  }

  /**
   * Invalid text makes getValue null but keeps the typed text and marks it with the error colour;
   * setValue(null) empties the field.
   */
  @Test
  void integerFieldParsesAndMarksInvalidText() throws Exception {
    onEdt(() -> {
      final WIntegerTextField field = new WIntegerTextField(7);
      final Color ok = text(field).getBackground();
      field.bindModel(model, Integer.class, "number");
      commit(field, "forty");
      assertNull(field.getValue());
      assertEquals("forty", text(field).getText());
      assertEquals(AbstractWValidatingComponent.COLOR_ERROR, text(field).getBackground());
      commit(field, "42");
      assertEquals(42, model.value);
      assertEquals(ok, text(field).getBackground());
      field.setValue(5);
      assertEquals("5", text(field).getText());
      field.setValue(null);
      assertEquals("", text(field).getText());
      assertNull(field.getValue());
    });
  }

  /**
   * Building a widget under Nimbus, a Synth look and feel, must not fail. The look and feel is
   * global, so the old one is restored in finally.
   */
  @Test
  void widgetsBuildUnderASynthLookAndFeel() throws Exception {
    onEdt(() -> {
      final LookAndFeel before = UIManager.getLookAndFeel();
      UIManager.setLookAndFeel(new NimbusLookAndFeel());
      try {
        assertEquals("x", new WTextField("x").getValue());
      } finally {
        UIManager.setLookAndFeel(before);
      }
    });
  }

  /**
   * Before "6 May" no commit had written the model, so it stays null. An empty time field starts
   * with the error colour. A committed time reaches the model as a Date.
   */
  @Test
  void dateAndTimeFieldsParseTheirText() throws Exception {
    onEdt(() -> {
      final WDateTextField dateField = new WDateTextField(date(2024, 5, 6, 0, 0));
      assertEquals("2024-05-06", text(dateField).getText());
      final Color ok = text(dateField).getBackground();
      dateField.addDataChangedListener(events::add);
      dateField.bindModel(model, Date.class, "when");
      commit(dateField, "2024-05-06");
      assertTrue(events.isEmpty());
      commit(dateField, "6 May");
      assertEquals(AbstractWValidatingComponent.COLOR_ERROR, text(dateField).getBackground());
      assertNull(model.value);
      commit(dateField, "2025-01-31");
      assertEquals(date(2025, 1, 31, 0, 0), model.value);
      assertEquals(ok, text(dateField).getBackground());

      final WTimeTextField timeField = new WTimeTextField();
      assertEquals(AbstractWValidatingComponent.COLOR_ERROR, text(timeField).getBackground());
      timeField.bindModel(model, Date.class, "when");
      commit(timeField, "14:35");
      assertEquals(LocalTime.of(14, 35), DateConverterHelper.toLocalTime((Date) model.value));
      timeField.setValue(date(2024, 1, 1, 9, 5));
      assertEquals("09:05", text(timeField).getText());
    });
  }

  /**
   * An empty date field starts red, and setValue must recolour it; the normal colour is taken from
   * a second field built with a valid date.
   */
  @Test
  void dateFieldSetValueRecolours() throws Exception {
    onEdt(() -> {
      final WDateTextField field = new WDateTextField();
      final Color ok = text(new WDateTextField(date(2024, 5, 6, 0, 0))).getBackground();
      assertEquals(AbstractWValidatingComponent.COLOR_ERROR, text(field).getBackground());
      field.setValue(date(2023, 11, 14, 0, 0));
      assertEquals("2023-11-14", text(field).getText());
      assertEquals(ok, text(field).getBackground());
    });
  }

  /**
   * The two text fields sit in an inner panel. A date alone sends nothing; the first event comes
   * when the time completes the value and carries the joined Date.
   */
  @Test
  void dateTimeFieldJoinsDateAndTime() throws Exception {
    onEdt(() -> {
      final WDateTimeTextField field = new WDateTimeTextField();
      field.addDataChangedListener(events::add);
      field.bindModel(model, Date.class, "when");
      final JPanel parts = (JPanel) field.getComponent(0);
      commit((Container) parts.getComponent(0), "2024-05-06");
      assertTrue(events.isEmpty());
      commit((Container) parts.getComponent(1), "14:35");
      assertEquals(date(2024, 5, 6, 14, 35), model.value);
      assertEquals(date(2024, 5, 6, 14, 35), events.get(0).getNewValue());

      field.setValue(date(2020, 2, 3, 4, 5));
      assertEquals("2020-02-03", text((Container) parts.getComponent(0)).getText());
      assertEquals("04:05", text((Container) parts.getComponent(1)).getText());
    });
  }

  /**
   * Disabling the parent disables every child, but enabling it again skips the child marked
   * readonly.
   */
  @Test
  void readonlyChildrenStayDisabled() throws Exception {
    onEdt(() -> {
      final WTextField readonly = new WTextField("r");
      final WTextField editable = new WTextField("e");
      readonly.setReadonly(true);
      final JPanel panel = new JPanel(new GridLayout(1, 2));
      panel.add(readonly);
      panel.add(editable);
      final AbstractWComponent<String, JPanel> form = new AbstractWComponent<String, JPanel>(null, panel) {
        private static final long serialVersionUID = 1L;

        @Override
        public String getValue() {
          return null;
        }

        @Override
        public void setValue(final String value) {
          // not needed
        }
      };
      form.setEnabled(false);
      assertFalse(readonly.isEnabled());
      assertFalse(editable.isEnabled());
      form.setEnabled(true);
      assertFalse(readonly.isEnabled());
      assertTrue(editable.isEnabled());
    });
  }

  /**
   * Searches every window, because the popup content is not a child of the picker itself; only a
   * match that is showing is returned.
   */
  private static <T extends Component> T find(final Class<T> type) {
    for (final Window window : Window.getWindows()) {
      final T found = find(window, type);
      if (found != null && found.isShowing()) { return found; }
    }
    return null;
  }

  /**
   * Depth first: the root wins over its children, and children are tried in getComponents order.
   */
  private static <T extends Component> T find(final Component root, final Class<T> type) {
    if (type.isInstance(root)) { return type.cast(root); }
    if (root instanceof Container) {
      for (final Component child : ((Container) root).getComponents()) {
        final T found = find(child, type);
        if (found != null) { return found; }
      }
    }
    return null;
  }

  /**
   * pack and setVisible make the picker showing, which popup.show needs for the button to place
   * the popup below it.
   */
  private static JFrame show(final Component content) {
    final JFrame frame = new JFrame();
    frame.add(content);
    frame.pack();
    frame.setVisible(true);
    return frame;
  }

  @Test
  void choosersSetTheValue() throws Exception {
    onEdt(() -> {
      final WDatePicker datePicker = new WDatePicker(LocalDate.of(2024, 5, 6));
      datePicker.addDataChangedListener(events::add);
      final JFrame frame = show(datePicker);
      try {
        ((JButton) datePicker.getComponent(1)).doClick();
        // Sends press, release and click to each cell showing 20, two pixels inside it, so the
        // panel's listener runs pick.
        final JTable days = find(JTable.class);
        for (int row = 0; row < days.getRowCount(); row++) {
          for (int col = 0; col < days.getColumnCount(); col++) {
            if (Integer.valueOf(20).equals(days.getValueAt(row, col))) {
              final Point at = days.getCellRect(row, col, false).getLocation();
              for (final int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                  MouseEvent.MOUSE_CLICKED }) {
                days.dispatchEvent(new MouseEvent(days, id, 0, 0, at.x + 2, at.y + 2, 1, false, MouseEvent.BUTTON1));
              }
            }
          }
        }
        assertEquals(LocalDate.of(2024, 5, 20), datePicker.getValue());
        assertEquals("2024-05-20", text(datePicker).getText());
        assertEquals(LocalDate.of(2024, 5, 20), events.get(0).getNewValue());
      } finally {
        frame.dispose();
      }

      // Built with null, so the spinners open on the current time. The popup's children are hours,
      // the ":" label, minutes and OK, hence indices 0, 2 and 3.
      final WTimePicker timePicker = new WTimePicker(null);
      timePicker.addDataChangedListener(events::add);
      final JFrame timeFrame = show(timePicker);
      try {
        ((JButton) timePicker.getComponent(1)).doClick();
        final Container popup = find(JSpinner.class).getParent();
        ((JSpinner) popup.getComponent(0)).setValue(14);
        ((JSpinner) popup.getComponent(2)).setValue(35);
        ((JButton) popup.getComponent(3)).doClick();
        assertEquals(LocalTime.of(14, 35), timePicker.getValue());
        // Index 1 because the date picker's event is still first in the shared list.
        assertEquals(LocalTime.of(14, 35), events.get(1).getNewValue());
      } finally {
        timeFrame.dispose();
      }
    });
  }
}
