package org.havi.ui;

/**
 * Default look of multi-line entries, drawn as single-line entries are.
 */
public class HMultilineEntryLook extends HSinglelineEntryLook
{
}
