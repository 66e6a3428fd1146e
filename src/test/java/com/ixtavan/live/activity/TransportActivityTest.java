/*
 * Exercises the screen for entering a room by id and user details, and the room list it opens,
 * against a class-wide test server. Robolectric builds each activity by hand. Intents the code
 * starts are taken from the shadow's queue, and when a follow-up screen is needed, that intent is
 * used to build it, with its result fed back through receiveResult. Dialogs are reached through
 * ShadowDialog and waited on until their lists have laid out rows.
 */
package com.ixtavan.live.activity;

import com.ixtavan.live.LiveTestRunner;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.live.ui.activity.LiveRoomActivity;
import com.baijiayun.livecore.context.LPConstants;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(LiveTestRunner.class)
public class TransportActivityTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();


    /**
     * An explicit intent taken through setup(), which runs create, start and resume, so the views
     * exist before any click.
     */
    private static TransportActivity startTransport() {
        // As the login screen opens it.
        return Robolectric.buildActivity(TransportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransportActivity.class)).setup().get();
    }

    private static MaterialDialog latestDialog() throws InterruptedException {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Waits until the dialog either has no list or has laid out at least one row, since rows
        // appear only after layout; the dialog is captured once, so a dialog shown during the wait
        // is not picked up.
        await(() -> dialog.getRecyclerView() == null || dialog.getRecyclerView().getChildCount() > 0);
        return dialog;
    }

    @Test
    public void enterByIdOpensTheRoomWithThatUserAndAnEmptyIdIsRefused() throws Exception {
        TransportActivity activity = startTransport();
        activity.findViewById(R.id.btn_tp_enter_room).performClick();
        // Clicking enter with the id field empty shows the refusal in the progress HUD instead of
        // starting anything.
        assertEquals("不合法房间号", ((TextView) activity.findViewById(R.id.svprogresshud_text)).getText().toString());
        // A number too long for an id is refused the same way.
        ((EditText) activity.findViewById(R.id.et_tp_room_id)).setText("99999999999999999999");
        activity.findViewById(R.id.btn_tp_enter_room).performClick();
        assertEquals("不合法房间号", ((TextView) activity.findViewById(R.id.svprogresshud_text)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_tp_room_id)).setText("20002");
        ((EditText) activity.findViewById(R.id.et_tp_user_number)).setText("3001");
        ((EditText) activity.findViewById(R.id.et_tp_user_name)).setText("小明");
        activity.findViewById(R.id.tv_tp_user_role).performClick();
        // The third row of the role dialog is chosen; the label shows it, and the started intent
        // later carries LPUserType.Assistant.
        latestDialog().getRecyclerView().getChildAt(2).performClick();
        assertEquals("当前角色： 助教  (点击可切换)", ((TextView) activity.findViewById(R.id.tv_tp_user_role)).getText().toString());
        // Choosing a role only relabels the button; nothing is started until enter is clicked.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_tp_enter_room).performClick();
        Intent[] room = new Intent[1];
        // A one-element array lets the lambda keep the intent, which must be stored the moment it
        // appears because getNextStartedActivity, unlike peek, removes it from the queue.
        await(() -> (room[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LiveRoomActivity.class.getName(), room[0].getComponent().getClassName());
        // The int 20002 widens to long, so it is compared with the long extra.
        assertEquals(20002, room[0].getLongExtra(LiveRoomActivity.EXTRA_ROOM_ID, 0));
        // The sign is produced by the screen rather than typed, so only its presence is checked.
        assertFalse(room[0].getStringExtra(LiveRoomActivity.EXTRA_SIGN).isEmpty());
        LiveSDKWithUI.LiveRoomUserModel user =
                (LiveSDKWithUI.LiveRoomUserModel) room[0].getSerializableExtra(LiveRoomActivity.EXTRA_USER);
        assertEquals("小明", user.userName);
        assertEquals("3001", user.userNumber);
        assertEquals(LPConstants.LPUserType.Assistant, user.userType);
    }

    @Test
    public void roomListShowsTheServersRoomsFiltersByPrefixAndHandsThePickedIdBack() throws Exception {
        TransportActivity transport = startTransport();
        transport.findViewById(R.id.iv_tp_go_to_room_list).performClick();
        // The click only queues the list intent, because Robolectric does not launch it; the test
        // builds TransportRoomListActivity from that same intent.
        Intent request = shadowOf(transport).getNextStartedActivity();
        TransportRoomListActivity list = Robolectric.buildActivity(TransportRoomListActivity.class, request).setup().get();
        RecyclerView rooms = list.findViewById(R.id.rv_tp_room_list);
        // The server's rooms outside courses, the cancelled one left out.
        await(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 5 && rooms.getChildCount() > 0);

        ((EditText) list.findViewById(R.id.et_tp_choose_room_id)).setText("20005");
        // Typing an id narrows the five rooms to a single row.
        await(() -> rooms.getChildCount() == 1);
        assertEquals(1, rooms.getAdapter().getItemCount());
        assertEquals("20005", ((TextView) rooms.getChildAt(0).findViewById(R.id.tv_tp_item_room_id)).getText().toString());
        assertEquals("书法 每周一练", ((TextView) rooms.getChildAt(0).findViewById(R.id.tv_tp_item_class_name)).getText().toString());

        rooms.getChildAt(0).performClick();
        // Tapping a row asks for confirmation; the positive button sets RESULT_OK and finishes the
        // list.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // receiveResult delivers the list's result to the transport activity as onActivityResult
        // for the original request, which fills the id field with the picked room.
        shadowOf(transport).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("20005", ((EditText) transport.findViewById(R.id.et_tp_room_id)).getText().toString());
    }
}
