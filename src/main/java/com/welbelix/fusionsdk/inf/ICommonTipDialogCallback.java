/*
 * Receives which of the two CommonTipDialog buttons was pressed.
 */
package com.welbelix.fusionsdk.inf;

public interface ICommonTipDialogCallback {
	void onConfirm();

	void onCancel();
}
