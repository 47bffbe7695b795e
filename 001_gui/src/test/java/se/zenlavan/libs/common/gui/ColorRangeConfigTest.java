package se.zenlavan.libs.common.gui;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import se.zenlavan.libs.common.utils.Config;

/** Runs in a JVM of its own (reuseForks=false), so the widgets load after the configuration. */
class ColorRangeConfigTest {

  @Test
  void errorColourOutOfRangeIsNull() {
    Config.set(ConfigFields.WIDGETS_COLOR_ERROR, "300,20,30");
    assertNull(AbstractWValidatingComponent.COLOR_ERROR);
  }
}
