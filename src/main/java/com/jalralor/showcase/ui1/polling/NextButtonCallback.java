package com.jalralor.showcase.ui1.polling;

/**
 * Package-private, so only this polling package can implement or call it.
 */
interface NextButtonCallback {
        /**
         * Notifies that the poll should advance to the next question.
         *
         * @param correctAnswerKey the answer key of the button the user clicked.
         * @param update the resulting answer from this poll response.
         */
        void updateAnswer(
                final String correctAnswerKey,
                PollingUserAnswer update);
    }
