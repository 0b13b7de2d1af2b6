/*
 * An activity that hands its tutorial progress to code that holds the activity.
 */
package com.telvevel.logocore.helpers.thirdparty;

import com.telvevel.logocore.helpers.TutorialBuilder;

public interface HostActivity {
    TutorialBuilder.Progress getTutorial();
}
