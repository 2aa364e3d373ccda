/*
 * Holds the setup screen's views as final fields that the caller passes in, since nothing here
 * looks them up or checks them. The constructor only stores its twelve arguments. Because most of
 * them share the TextView or CardView type, passing two in the wrong order still compiles and
 * mixes up the views without any error.
 */
package databinding;

import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

/**
 * View binding of the timer setup screen's layout, activity_main2; MainActivity2 looks the views up.
 */
public final class MainBinding {
    public final ScrollView root;
    public final TextView restTime;
    public final ImageView loopBackground;
    public final TextView loopValue;
    public final TextView readTotal;
    public final TextView readTime;
    public final TextView restTotal;
    public final CardView readCard;
    public final CardView restCard;
    public final CardView loopCard;
    public final Toolbar toolbar;
    public final TextView totalTime;

    /**
     * The arguments come in a mixed order that does not group them by card, and totalTime comes
     * last after toolbar, so match each one by name.
     */
    public MainBinding(ScrollView root, TextView restTime, ImageView loopBackground, TextView loopValue,
                       TextView readTotal, TextView readTime, TextView restTotal, CardView readCard,
                       CardView restCard, CardView loopCard, Toolbar toolbar, TextView totalTime) {
        this.root = root;
        this.restTime = restTime;
        this.loopBackground = loopBackground;
        this.loopValue = loopValue;
        this.readTotal = readTotal;
        this.readTime = readTime;
        this.restTotal = restTotal;
        this.readCard = readCard;
        this.restCard = restCard;
        this.loopCard = loopCard;
        this.toolbar = toolbar;
        this.totalTime = totalTime;
    }
}
