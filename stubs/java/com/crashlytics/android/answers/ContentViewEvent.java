// Stand-in for Answers of Fabric (not served by any registry).
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent {
}
