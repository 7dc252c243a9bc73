/*
 * Checks ContextHolder's listener rules: a listener hears attachContext only while it is added,
 * one added after an attach is called at once with the current context, and detachContext clears
 * the context without telling anyone.
 */
package app.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;
import androidx.activity.contextaware.OnContextAvailableListener;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContextHolderTest {

    @Test
    public void listenersHearAttachOnlyWhileAddedAndDetachIsSilent() {
        ContextHolder holder = new ContextHolder();
        Context first = RuntimeEnvironment.getApplication();
        Context second = new ContextWrapper(first);
        List<String> heard = new ArrayList<>();
        // Each listener records its name and which context it got, 1 for first and 2 for second,
        // so the list shows both who heard and what.
        OnContextAvailableListener a = c -> heard.add("a:" + (c == first ? 1 : 2));
        OnContextAvailableListener b = c -> heard.add("b:" + (c == first ? 1 : 2));

        holder.addListener(a);
        assertEquals(List.of(), heard);                       // nothing attached yet
        holder.attachContext(first);
        assertEquals(List.of("a:1"), heard);
        holder.addListener(b);                                // added after attach: told at once
        assertEquals(List.of("a:1", "b:1"), heard);
        assertSame(first, holder.getContext());

        holder.detachContext();                               // clears, tells no one
        assertNull(holder.getContext());
        assertEquals(2, heard.size());

        // a was told once already; after removal the next attach must reach only b, now with the
        // second context.
        holder.removeListener(a);
        holder.attachContext(second);                         // only the remaining listener hears
        assertEquals(List.of("a:1", "b:1", "b:2"), heard);
    }
}
