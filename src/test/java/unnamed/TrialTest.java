/*
 * Trial handling checked through the record that AdLoader keeps, whose part after the dash counts
 * tries. The checks run in name order because each one relies on the record the earlier ones left
 * in the shared emulator. Starting during the trial counts a try, AdLoader stops counting at fifty
 * and its reset returns the count to 0, a used-up trial shows an activation form that refuses bad
 * codes, and the form's ad icon opens the link and resets the trial.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order makes a_ run first, before the later checks read and change the trial record.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrialTest
{

    @Test
    public void a_eachStartDuringTheTrialShowsTheSplashThenTheMenuAndCountsOneTry() throws Exception
    {
        start();
        // Checked right after start returns, while the splash is still shown.
        assertTrue(shown() instanceof SplashScreen);
        waitFor("the main menu", () -> shown() instanceof MainMenu);
        assertEquals(1, tried());
        startToMenu();
        assertEquals(2, tried());
    }

    @Test
    public void b_adLoaderCountsTriesUpToFiftyAndTheAdLinkResetsThem() throws Exception
    {
        String record = trialRecord();
        // The code is the part of the record before the colon.
        String code = record.substring(0, record.indexOf(':'));
        setTried(49);
        // At 49 tries the status is still TRIAL and the call raises the count to 50.
        assertEquals("TRIAL", AdLoader.getActivationStatus(true));
        assertEquals(50, tried());
        // At 50 it returns the code and the count stays at 50.
        assertEquals(code, AdLoader.getActivationStatus(true));
        assertEquals(50, tried());
        AdLoader.ensureRecord();
        assertEquals(0, tried());
        // With false the call leaves the count where it was.
        assertEquals(code, AdLoader.getActivationStatus(false));
        assertEquals(0, tried());
    }

    @Test
    public void c_usedUpTrialShowsTheActivationFormAndRefusesWrongCodes() throws Exception
    {
        String record = trialRecord();
        setTried(50);
        RaiderMIDlet midlet = start();
        Form form = (Form) shown();
        assertEquals("Activation", form.getTitle());
        TextField field = null;
        String pid = null;
        for (int i = 0; i < form.size(); i++)
        {
            if (form.get(i) instanceof TextField)
            {
                field = (TextField) form.get(i);
            } else if (form.get(i) instanceof StringItem && ((StringItem) form.get(i)).getText().startsWith("PID"))
            {
                pid = ((StringItem) form.get(i)).getText();
            }
        }
        assertEquals("PID: " + record.substring(0, record.indexOf(':')) + "\n", pid);

        Command activate = get(midlet, "activateCommand");
        field.setString("1234");
        // Called directly, as the form's Activate command would be.
        midlet.commandAction(activate, form);
        waitFor("the 8 digits alert", () -> alert().indexOf("8 digits") >= 0);

        field.setString("12345678");
        midlet.commandAction(activate, form);
        waitFor("the invalid code alert", () -> alert().equals("Invalid activation code"));
        // A refused code does not change the try count.
        assertEquals(50, tried());
    }

    private static String alert()
    {
        return shown() instanceof Alert ? ((Alert) shown()).getString() : "";
    }

    @Test
    public void d_adIconOnTheActivationFormFollowsItsLinkAndResetsTheTrial() throws Exception
    {
        setTried(50);
        start();
        ImageItem icon = (ImageItem) ((Form) shown()).get(0);
        assertNotNull(icon.getImage());
        // what the form does when the icon is chosen (MicroEmulator's form doesn't focus images)
        Method select = javax.microedition.lcdui.Item.class.getDeclaredMethod("select");
        select.setAccessible(true);
        // Invokes the private select method by reflection.
        select.invoke(icon);
        waitFor("the link", () -> requests.size() == 1 && requests.get(0).endsWith(RaiderMIDlet.adBanner.url));
        assertTrue(destroyed());
        // Following the link ends the MIDlet and sets the tries back to 0.
        assertEquals(0, tried());
    }
}
