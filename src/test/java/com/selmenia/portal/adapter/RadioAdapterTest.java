/*
 * Puts two stations into a RecyclerView with RadioAdapter inside a bare AppCompatActivity. Row by
 * row, it checks that six fields appear as text in the matching views and that the logo view
 * carries a Glide request. Comparing whole lists reports every field of a row in one failure
 * message.
 */
package com.selmenia.portal.adapter;

import static com.selmenia.portal.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.selmenia.portal.R;
import com.selmenia.portal.api.Radio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioAdapterTest {

    @Test
    public void rowsShowEachRadioAndLoadItsLogoThroughGlide() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Radio> radios = Arrays.asList(
                new Radio("7", "Jazz Radio", "All jazz, all day", "Sousse", "Sahel",
                        "https://stream.example.com/jazz.mp3", "https://stream.example.com/jazz.png"),
                new Radio("8", "News 24", "News every hour", "Sfax", "South",
                        "https://stream.example.com/news.aac", "https://stream.example.com/news.png"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RadioAdapter(activity, radios));
        activity.setContentView(list);
        // Layout is posted on the paused main looper, so the rows exist only after it runs.
        idle();

        // Both rows fit on screen, so every station has a laid-out child, in order.
        assertEquals(radios.size(), list.getChildCount());
        for (int i = 0; i < radios.size(); i++) {
            View row = list.getChildAt(i);
            Radio radio = radios.get(i);
            assertEquals(Arrays.asList(radio.getId(), radio.getName(), radio.getSlogan(), radio.getCity(),
                    radio.getRegion(), radio.getUrl()), Arrays.asList(text(row, R.id.id), text(row, R.id.name),
                    text(row, R.id.slogan), text(row, R.id.city), text(row, R.id.region), text(row, R.id.url)));
            // Glide keeps its request in the target view's tag, so this shows that a load of img
            // was started; whether the image arrives is not checked.
            assertTrue(row.findViewById(R.id.img).getTag() instanceof Request);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
