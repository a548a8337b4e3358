/*
 * Checks two prompt screens: the USB prompt that the monitor service opens when a USB-connected
 * broadcast arrives, and the new-files prompt that shows a count. Each prompt's button must start
 * MainActivity and finish the prompt.
 */
package manager.lhy.com.filemanager.view.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import manager.lhy.com.filemanager.R;
import manager.lhy.com.filemanager.view.service.MonitorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsbAndNewFilePromptsTest {

    @Test
    public void usbPlugInOpensThePromptWhoseButtonOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The service must exist before the broadcast is sent for the plug-in to start the prompt.
        Robolectric.buildService(MonitorService.class).create();
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true));
        // Idling the main looper delivers the broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started too, so intents are skipped until the UsbActivity
        // one is found. prompt becomes null if none is found, and the next assertion fails.
        while (prompt != null && !UsbActivity.class.getName().equals(prompt.getComponent().getClassName())) {
            prompt = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(prompt != null);

        UsbActivity usb = Robolectric.buildActivity(UsbActivity.class, prompt).setup().get();
        usb.findViewById(R.id.btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(usb).getNextStartedActivity().getComponent().getClassName());
        assertTrue(usb.isFinishing());
    }

    @Test
    public void newFilePromptShowsTheCountAndOpensTheApp() {
        // The count 7 passed in new_count must appear in the prompt text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFileActivity.class).putExtra("new_count", 7);
        NewFileActivity prompt = Robolectric.buildActivity(NewFileActivity.class, intent).setup().get();
        assertEquals("Detected that you have 7 new files", ((TextView) prompt.findViewById(R.id.tv)).getText().toString());
        prompt.findViewById(R.id.look).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());
    }
}
