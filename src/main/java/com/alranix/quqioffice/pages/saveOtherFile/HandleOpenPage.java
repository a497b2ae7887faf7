/*
 * Declares no members; all intent handling comes from BaseHandleSharePage.
 */
package com.alranix.quqioffice.pages.saveOtherFile;

public class HandleOpenPage extends BaseHandleSharePage {
}
