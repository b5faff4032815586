/*
 * Checks the plug-in core through a scripted host: the registry built at start, the answers to
 * calls on unknown plug-ins and methods, reading pm.json entries from an app's assets,
 * PluginOption's conversions and defaults, and Event's counting of listeners. Each host call
 * answers a line of its id, ok or error, and a JSON body, with ids counted from 1 per host.
 */
package com.telveto.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;

import com.telveto.engine.ScriptHost;
import com.telveto.pm.plugins.DevicePlugin;
import com.telveto.pm.plugins.NotificationPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startLoadsPmJsonAndExecAnswers() throws Exception {
        final ScriptHost host = ScriptHost.start();
        final PluginManager manager = PluginManager.getInstance();
        assertTrue(manager.getPlugin("Device") instanceof DevicePlugin);
        assertTrue(manager.getPlugin("Notification") instanceof NotificationPlugin);
        // Lookup by key and lookup by class are expected to give back the same instance.
        assertEquals(manager.getPlugin("Device"), manager.getPlugin(DevicePlugin.class));

        assertTrue(host.run("Device getAppTrackingStatus {}").get(0).matches("1 ok \\{\"status\":3\\}"));
        // An unknown plug-in key still gets an answer, an error with code 0 naming the key, under
        // the next id, 2.
        assertEquals(List.of("2 error {\"msg\":\"Plugin not found with: Nope\",\"code\":0}"), host.run("Nope init {}"));
        assertTrue(host.run("Device noSuchMethod {}").get(0).startsWith("3 error {\"msg\":\"java.lang.NoSuchMethodException"));
        // A plug-in method that throws answers its own message, not the reflection wrapper's
        assertEquals(List.of("4 error {\"msg\":\"No value for url\",\"code\":0}"), host.run("Device openURL {}"));
    }

    @Test
    public void configEntriesArePlainOrKeyedAndFailingOnesAreSkipped() throws Exception {
        final File apk = folder.newFile("config.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/pm.json"));
            // The entries cover each case: a plain class name keyed by itself, key:name, a name
            // that does not resolve, more than one colon, and a key used twice.
            zip.write("{\"plugins\":[\"Device\",\"k:Notification\",\"Missing\",\"a:b:Device\",\"k2:Notification\",\"k2:Device\"]}".getBytes("UTF-8"));
        }
        final AssetManager assets = AssetManager.class.getConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        // The Application keeps the test environment's context for everything but its assets,
        // which come from the zip.
        final Application application = new Application() {
            {
                attachBaseContext(RuntimeEnvironment.getApplication());
            }

            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        final PluginManager manager = PluginManager.getInstance();
        manager.onApplicationCreate(application);

        assertTrue(manager.getPlugin("Device") instanceof DevicePlugin);
        assertTrue(manager.getPlugin("k") instanceof NotificationPlugin);
        // Entries that fail, an unknown class or a key with more than one colon, are skipped
        // without stopping the rest.
        assertNull(manager.getPlugin("Missing"));
        assertNull(manager.getPlugin("a:b:Device"));
        // A later entry with the same key replaces the earlier one
        assertTrue(manager.getPlugin("k2") instanceof DevicePlugin);
    }

    @Test
    public void optionGettersConvertAndDefaultOnlyWhenAbsent() throws Exception {
        final PluginOption option = new PluginOption("{\"i\":2.9,\"s\":5,\"b\":\"true\",\"list\":[\"a\",1,[2]]}");
        // 2.9 is truncated to 2 rather than rounded.
        assertEquals(Integer.valueOf(2), option.getInteger("i"));
        assertEquals("5", option.getString("s"));
        assertTrue(option.getBoolean("b"));
        // Each array element is turned into its string form, so the nested array 2 becomes the
        // text [2].
        assertEquals(Arrays.asList("a", "1", "[2]"), option.getArrayString("list"));
        assertEquals(Integer.valueOf(7), option.getInteger("missing", 7));
        assertEquals("5", option.getString("s", "default"));
        // A default is used only when the key is absent; a present key of the wrong type still
        // throws.
        assertThrows(Exception.class, () -> option.getInteger("list", 7));
        assertThrows(Exception.class, () -> option.getString("missing"));

        // Text that is not JSON acts as an empty object instead of failing the constructor.
        final PluginOption broken = new PluginOption("not json");
        assertFalse(broken.has("i"));
        assertEquals("d", broken.getString("s", "d"));
    }

    @Test
    public void eventFiresDoneOnceEveryListenerIsDone() {
        final Event<String> event = new Event<>();
        final int[] done = {0};
        final Event.Callback[] held = new Event.Callback[3];
        for (int i = 0; i < 3; i++) {
            final int n = i;
            event.add((data, callback) -> held[n] = callback);
        }
        event.trigger("x", () -> done[0]++);
        held[0].onDone();
        held[1].onDone();
        // Two of three callbacks done is not enough; done fires on the third, and only once.
        assertEquals(0, done[0]);
        held[2].onDone();
        assertEquals(1, done[0]);

        final Event<String> empty = new Event<>();
        // With no listeners, done fires at once.
        empty.trigger(() -> done[0]++);
        assertEquals(2, done[0]);
    }
}
