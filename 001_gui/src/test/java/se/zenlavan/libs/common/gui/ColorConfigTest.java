package se.zenlavan.libs.common.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import se.zenlavan.libs.common.utils.Config;

/** Runs in a JVM of its own (reuseForks=false), so the widgets load after the configuration. */
class ColorConfigTest {

  @Test
  void errorColourComesFromConfiguration() {
    Config.set(ConfigFields.WIDGETS_COLOR_ERROR, "10,20,30");
    assertEquals(new Color(10, 20, 30), AbstractWValidatingComponent.COLOR_ERROR);
  }
}
