/*
 * Callbacks the model uses to report loaded messages or errors, on top of BaseView's loading and
 * toast calls.
 */
package com.alranix.quqioffice.pages.messages.systemMessage;

import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface SystemMessageView extends BaseView {
    void showError(String errorMessage);

    void showMessages(List<ChatDetailData.ChatDetail> details);
}
