package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * The game's sound player and the menu's view of the MIDlet's options. Sounds are tones played on a
 * thread of their own, so a call from the frame loop never waits for the audio device.
 */
public final class Session implements Runnable
{

    private static Session instance;

    /**
     * Note and length in milliseconds of sounds 1 to 7: energy ran out, game lost, bonus taken, big
     * enemy destroyed, small enemy destroyed, game won, new game.
     */
    private static final int[] NOTES = {48, 36, 84, 60, 72, 96, 67};
    /**
     * Indexed by sound - 1. NOTES are note numbers for Manager.playTone, where 60 is middle C.
     */
    private static final int[] LENGTHS = {300, 600, 100, 250, 80, 600, 200};

    private Thread thread;
    private int pending;

    public static synchronized Session getInstance()
    {
        if (instance == null)
        {
            instance = new Session();
        }
        return instance;
    }

    /**
     * Queues sound 1 to 7 and returns at once. A sound asked for while another waits replaces it.
     */
    public final synchronized void play(int sound)
    {
        // Sounds start at 1 because 0 marks nothing pending; a value outside 1 to 7 fails at the
        // array lookup on the sound thread.
        this.pending = sound;
        if (this.thread == null)
        {
            this.thread = new Thread(this, "Sound");
            this.thread.start();
        }
        this.notify();
    }

    public final boolean isOn(int index)
    {
        return ((RaiderMIDlet) RaiderMIDlet.instance).isOptionOn(index);
    }

    public final void setOn(int index, boolean on)
    {
        ((RaiderMIDlet) RaiderMIDlet.instance).setOption(index, on);
    }

    /**
     * Ends the sound thread; a later play starts a new one.
     */
    public final synchronized void close()
    {
        // A null thread makes the running loop return; clearing pending drops a waiting sound.
        this.thread = null;
        this.pending = 0;
        this.notify();
    }

    public final void run()
    {
        Thread current = Thread.currentThread();
        while (true)
        {
            int sound;
            synchronized (this)
            {
                // This compares with this thread rather than null, so after close and a new play
                // the old thread still ends.
                while (this.pending == 0 && this.thread == current)
                {
                    try
                    {
                        this.wait();
                    } catch (InterruptedException e)
                    {
                    }
                }
                if (this.thread != current)
                {
                    return;
                }
                sound = this.pending;
                this.pending = 0;
            }
            try
            {
                // Played outside the lock, so play and close never wait on the tone.
                Manager.playTone(NOTES[sound - 1], LENGTHS[sound - 1], 80);
            } catch (MediaException e)
            {
                System.out.println("can't play sound " + sound + ": " + e);
            }
        }
    }
}
