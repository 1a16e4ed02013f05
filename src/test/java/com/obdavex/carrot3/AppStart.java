/*
 * Walks the app through start-up under Robolectric and prints what each stage shows, without
 * asserting anything. It prints the application and plugin classes, the agreement screen and its
 * layout, the activity that Agree starts, and the channel name once the game activity is up.
 * watchStarts must be in place before Agree is pressed so the started intent gets recorded; that
 * same intent then builds the game activity. If Agree starts nothing, started.get(0) throws and
 * the run ends there.
 */
package com.obdavex.carrot3;

import android.app.Activity;
import android.content.Intent;

import com.obdavex.luobo.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start: runs the program in Robolectric the way Android would (application, launcher,
 * Agree, game activity) and prints what each step shows. Not part of the test run; start it with
 * {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("[start] application: " + RuntimeEnvironment.getApplication().getClass().getName());
        PluginManager plugins = PluginManager.getInstance();
        System.out.println("[start] channel plugin: " + plugins.getUserChannel().getClass().getName());
        System.out.println("[start] plugin 1000: " + plugins.getCommonPlugin(1000).getClass().getName());

        List<Intent> started = TestHelper.watchStarts();

        Activity launcher = Robolectric.buildActivity(Agreement.class).setup().get();
        System.out.println("[start] screen: " + launcher.getClass().getName() + " showing "
                + launcher.getResources().getResourceEntryName(R.layout.activity_agreement));
        launcher.findViewById(R.id.btn_agree).performClick();
        System.out.println("[start] Agree pressed, started: " + started.get(0).getComponent().getClassName());

        // Built from the recorded intent, so the game receives the intent Agree sent.
        Activity game = Robolectric.buildActivity(CarrotFantasy.class, started.get(0)).setup().get();
        System.out.println("[start] screen: " + game.getClass().getName());
        System.out.println("[start] channel name: " + CarrotFantasy.getChannelName());
    }
}
