/*
 * Modes the buttons are coloured by: torch on, torch off, or SOS.
 */
package app.flashlight;

public enum TorchMode {ON, OFF, SOS}
