/*
 * Three fixed tool values; ordinal() follows the declaration order RESET, LOCK, STICKER.
 */
package editor;

/**
 * The editor's tools (EditingToolsAdapter's strip, IconEntry's kind).
 */
public enum ToolType {
    RESET,
    LOCK,
    STICKER
}
