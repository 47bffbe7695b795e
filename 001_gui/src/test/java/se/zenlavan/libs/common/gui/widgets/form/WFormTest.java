/*
 * Checks that WForm turns a model's annotated fields into label and widget rows, that typed edits
 * reach the model and the form's listeners, and that a readonly row ignores typing. A model its
 * widgets cannot bind to must make the constructor throw ModelBindException.
 */
package se.zenlavan.libs.common.gui.widgets.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.junit.jupiter.api.Test;

import se.zenlavan.libs.common.gui.AbstractWValidatingComponent;
import se.zenlavan.libs.common.gui.annotations.FormField;
import se.zenlavan.libs.common.gui.events.DataChangedEvent;
import se.zenlavan.libs.common.gui.exceptions.ModelBindException;
import se.zenlavan.libs.common.gui.widgets.WDateTextField;
import se.zenlavan.libs.common.gui.widgets.WIntegerTextField;
import se.zenlavan.libs.common.gui.widgets.WTextField;
import se.zenlavan.libs.common.utils.R;

class WFormTest {

  /**
   * Three annotated fields give three rows, and notShown gets none. age is a primitive int, so the
   * form has to use WIntegerTextField's Integer constructor.
   */
  public static class Person implements FormModel {
    @FormField(caption = "person.name", translate = true, type = WTextField.class)
    private String name = "Ann";
    private String notShown = "hidden";
    @FormField(caption = "Age", type = WIntegerTextField.class, readonly = true)
    private int age = 30;
    @FormField(caption = "Born", type = WDateTextField.class)
    private Date born = new GregorianCalendar(1990, 0, 2).getTime();

    public void setName(final String name) {
      this.name = name;
    }

    public void setAge(final int age) {
      this.age = age;
    }

    public void setBorn(final Date born) {
      this.born = born;
    }
  }

  /**
   * Annotated but with no setter, so building a form from it is expected to throw
   * ModelBindException.
   */
  public static class NoSetter implements FormModel {
    @FormField(caption = "x", type = WTextField.class)
    private String x;
  }

  @Test
  void buildsBoundComponentsFromAnnotatedFields() throws Exception {
    // The loaded translation shows the translate flag at work: the key person.name appears as
    // Namn, while the untranslated Age caption appears as written.
    R.load(new StringReader("person.name=Namn"));
    final Person person = new Person();
    final WForm form = new WForm(person);

    // Three rows of label plus widget make six children: labels at even indices, widgets at odd
    // ones.
    assertEquals(6, form.getComponentCount());
    assertEquals("Namn", ((JLabel) form.getComponent(0)).getText());
    assertEquals("Age", ((JLabel) form.getComponent(2)).getText());
    final WTextField name = (WTextField) form.getComponent(1);
    final WIntegerTextField age = (WIntegerTextField) form.getComponent(3);
    final WDateTextField born = (WDateTextField) form.getComponent(5);
    assertEquals("Ann", name.getValue());
    assertEquals(30, age.getValue());
    assertEquals(person.born, born.getValue());
    // Values given to the widget constructors must not count as changes.
    assertFalse(name.hasChanged());
    assertFalse(age.hasChanged());
    assertFalse(born.hasChanged());
    // The date widget wraps its text field in a container; a valid initial date must not show the
    // error colour.
    final JTextField bornText = (JTextField) ((Container) born.getComponent(0)).getComponent(0);
    assertNotEquals(AbstractWValidatingComponent.COLOR_ERROR, bornText.getBackground());

    final List<DataChangedEvent> events = new ArrayList<>();
    form.addDataChangedListener(events::add);
    final JTextField text = (JTextField) name.getComponent(0);
    // Typing Bo writes the model and reaches the form's listener, with the name widget as source
    // and Ann as old value.
    type(text, "Bo");
    assertEquals("Bo", person.name);
    assertEquals(1, events.size());
    assertSame(name, events.get(0).getSource());
    assertEquals("Ann", events.get(0).getOldValue());

    final JTextField ageText = (JTextField) age.getComponent(0);
    assertFalse(ageText.isEnabled());
    // The age row is readonly and disabled, so typing must neither change the model nor add an
    // event.
    type(ageText, "99");
    assertEquals(30, person.age);
    assertEquals(1, events.size());
  }

  /** Selects the field's text, types over it with the action that a keystroke runs, and presses Enter. */
  private static void type(final JTextField field, final String text) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      field.selectAll();
      for (final char c : text.toCharArray()) {
        // Inserts the event's one-character command string as a key press would, replacing the
        // text that selectAll selected.
        new DefaultEditorKit.DefaultKeyTypedAction()
            .actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, String.valueOf(c)));
      }
      field.postActionEvent();
    });
  }

  @Test
  void missingSetterIsABindError() {
    assertThrows(ModelBindException.class, () -> new WForm(new NoSetter()));
  }
}
