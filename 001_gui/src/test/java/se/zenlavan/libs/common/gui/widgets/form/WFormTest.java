package se.zenlavan.libs.common.gui.widgets.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import se.zenlavan.libs.common.gui.annotations.FormField;
import se.zenlavan.libs.common.gui.events.DataChangedEvent;
import se.zenlavan.libs.common.gui.exceptions.ModelBindException;
import se.zenlavan.libs.common.gui.widgets.WIntegerTextField;
import se.zenlavan.libs.common.gui.widgets.WTextField;
import se.zenlavan.libs.common.utils.R;

class WFormTest {

  public static class Person implements FormModel {
    @FormField(caption = "person.name", translate = true, type = WTextField.class)
    private String name = "Ann";
    private String notShown = "hidden";
    @FormField(caption = "Age", type = WIntegerTextField.class, readonly = true)
    private Integer age = 30;

    public void setName(final String name) {
      this.name = name;
    }

    public void setAge(final Integer age) {
      this.age = age;
    }
  }

  public static class NoSetter implements FormModel {
    @FormField(caption = "x", type = WTextField.class)
    private String x;
  }

  @Test
  void buildsBoundComponentsFromAnnotatedFields() throws Exception {
    R.load(new StringReader("person.name=Namn"));
    final Person person = new Person();
    final WForm form = new WForm(person);

    assertEquals(4, form.getComponentCount());
    assertEquals("Namn", ((JLabel) form.getComponent(0)).getText());
    assertEquals("Age", ((JLabel) form.getComponent(2)).getText());
    final WTextField name = (WTextField) form.getComponent(1);
    final WIntegerTextField age = (WIntegerTextField) form.getComponent(3);
    assertEquals("Ann", name.getValue());
    assertEquals(30, age.getValue());
    assertFalse(name.isReadonly());
    assertTrue(age.isReadonly());

    final List<DataChangedEvent> events = new ArrayList<>();
    form.addDataChangedListener(events::add);
    final JTextField text = (JTextField) name.getComponent(0);
    text.setText("Bo");
    text.postActionEvent();
    assertEquals("Bo", person.name);
    assertEquals(1, events.size());
    assertSame(name, events.get(0).getSource());
    assertEquals("Ann", events.get(0).getOldValue());
  }

  @Test
  void missingSetterIsABindError() {
    assertThrows(ModelBindException.class, () -> new WForm(new NoSetter()));
  }
}
