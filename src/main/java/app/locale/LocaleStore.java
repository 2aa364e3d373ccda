package app.locale;

import java.util.concurrent.Executor;

/** Runs each task at once on the calling thread; LocaleTask already calls from its own thread. */
public final class LocaleStore implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
