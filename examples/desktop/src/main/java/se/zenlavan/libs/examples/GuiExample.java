/*
 * Example desktop program that shows a WForm over a Person model and echoes every edit.
 * Configuration and English texts are loaded from classpath resources first. The form is then
 * built on the Swing event thread, where the @FormField annotations on Person choose one widget
 * per field and give each caption either as a translation key (translate = true) or as literal
 * text. Each data-changed event is printed, and the model is printed after it by a task queued
 * later on the event thread. Closing the window exits the JVM.
 */
package se.zenlavan.libs.examples;

import java.util.Date;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import se.zenlavan.libs.common.gui.annotations.FormField;
import se.zenlavan.libs.common.gui.widgets.WDateTextField;
import se.zenlavan.libs.common.gui.widgets.WDateTimeTextField;
import se.zenlavan.libs.common.gui.widgets.WIntegerTextField;
import se.zenlavan.libs.common.gui.widgets.WTextField;
import se.zenlavan.libs.common.gui.widgets.WTimeTextField;
import se.zenlavan.libs.common.gui.widgets.form.FormModel;
import se.zenlavan.libs.common.gui.widgets.form.WForm;
import se.zenlavan.libs.common.utils.Config;
import se.zenlavan.libs.common.utils.R;
import se.zenlavan.libs.common.utils.Tools;

/**
 * Shows a form over {@link Person} and prints every data-changed event and the model after it.
 */
public final class GuiExample {

  /** The example model: one field per widget. */
  public static class Person implements FormModel {
    /**
     * With translate = true, the caption is a key looked up through R; captions without it, such
     * as "Wake up", show as written.
     */
    @FormField(caption = "example.name", translate = true, type = WTextField.class)
    private String name = "Ann";
    @FormField(caption = "example.age", translate = true, type = WIntegerTextField.class)
    private Integer age = 30;
    @FormField(caption = "example.birthday", translate = true, type = WDateTextField.class)
    private Date birthday;
    @FormField(caption = "Wake up", type = WTimeTextField.class)
    private Date wakeUp;
    @FormField(caption = "Next meeting", type = WDateTimeTextField.class)
    private Date meeting;

    public void setName(final String name) {
      this.name = name;
    }

    public void setAge(final Integer age) {
      this.age = age;
    }

    public void setBirthday(final Date birthday) {
      this.birthday = birthday;
    }

    public void setWakeUp(final Date wakeUp) {
      this.wakeUp = wakeUp;
    }

    public void setMeeting(final Date meeting) {
      this.meeting = meeting;
    }

    @Override
    public String toString() {
      return "Person[name=" + name + ", age=" + age + ", birthday=" + birthday + ", wakeUp=" + wakeUp
          + ", meeting=" + meeting + "]";
    }
  }

  public static void main(final String[] args) throws Exception {
    // The widgets read the error colour when they load, so the configuration comes first.
    Config.load(GuiExample.class.getResourceAsStream("/gui-example.properties"));
    R.load(GuiExample.class.getResourceAsStream("/langs/english.properties"));

    final Person person = new Person();
    // invokeAndWait blocks main until the frame is built. An exception thrown inside is wrapped in
    // IllegalStateException, and invokeAndWait rethrows it as InvocationTargetException out of
    // main.
    SwingUtilities.invokeAndWait(() -> {
      try {
        final WForm form = new WForm(person);
        form.addDataChangedListener(event -> {
          System.out.println(event);
          // The model takes the value once the listeners have run.
          SwingUtilities.invokeLater(() -> System.out.println(person));
        });
        final JFrame frame = new JFrame(R.t("example.title"));
        // Closing this frame ends the whole JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(form);
        // pack sets the frame to its preferred size before centering, and centerWindow places the
        // window by its current size.
        frame.pack();
        Tools.centerWindow(frame);
        frame.setVisible(true);
      } catch (final Exception ex) {
        throw new IllegalStateException(ex);
      }
    });
  }

  /**
   * The class holds only main and the Person model, so it is never instantiated.
   */
  private GuiExample() {
  }
}
