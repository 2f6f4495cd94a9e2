package com.dalrevex.sdk.ui.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.example.HostExample;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.stub.server.UnionStubServer;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the game and the SDK's screens of a HostExample as a user does: views found by name, typed into and
 * clicked, the real-name notice passed, minutes of play let pass.
 */
public class LoginScreens {
    public final HostExample host = new HostExample();

    /** The stand-in server at the manifest's UNION_SERVER_URL. */
    public static UnionStubServer server() {
        return UnionStubServer.start(Uri.parse(MetaData.getInstance(RuntimeEnvironment.getApplication())
                .getValue("UNION_SERVER_URL")).getPort());
    }

    /** Starts the game; the server's config offers one-key phone login or not. */
    void start(boolean canPhoneLogin) throws Exception {
        server().setCanPhoneLogin(canPhoneLogin);
        host.start();
    }

    /** Starts the game without one-key login, calls its login, agrees to the terms and picks this login type. */
    void startAt(String loginType) throws Exception {
        start(false);
        host.call("U3DSDKLogin");
        click("cb_agree_scheme");
        loginType(loginType);
    }

    <V extends View> V view(String name) {
        Activity top = host.top();
        return top.findViewById(Resource.getId(top, name));
    }

    public void click(String name) throws Exception {
        view(name).performClick();
        host.settle();
    }

    public void type(String name, String text) {
        ((IconEditText) view(name)).setText(text);
    }

    /** Picks a login type by its name in the login screen's row. */
    void loginType(String text) throws Exception {
        RecyclerView row = view("rv_login_type");
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView name = row.getChildAt(i).findViewById(Resource.getId(host.top(), "tv_union_gridview_item_text"));
            if (name.getText().toString().equals(text)) {
                row.getChildAt(i).performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no login type " + text);
    }

    /** The top screen's fragments and their child fragments, e.g. "LoginFgt AccountLoginFgt". */
    String fragments() {
        StringBuilder names = new StringBuilder();
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            names.append(' ').append(f.getClass().getSimpleName());
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                names.append(' ').append(child.getClass().getSimpleName());
            }
        }
        return names.toString().trim();
    }

    /** On the real-name notice: its real-name button, then the real-name screen. */
    public void passRealName(String idNumber) throws Exception {
        click("btn_right");
        realName(idNumber);
    }

    /** On the real-name screen: a name and this ID number, which decides the age, sent. */
    public void realName(String idNumber) throws Exception {
        type("iet_name", "张三");
        type("iet_id_number", idNumber);
        click("btn_confirm_verified");
    }

    /** Lets minutes of the SDK's clock pass, then lets it settle. */
    public void play(int minutes) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        host.settle();
    }

    static int logins() {
        return HostExample.messages("U3D_loginCallBack").size();
    }

    /** The user of the game's last login callback ("1,登陆成功,<user json>"). */
    static UnionUser lastUser() {
        List<String> messages = HostExample.messages("U3D_loginCallBack");
        String last = messages.get(messages.size() - 1);
        if (!last.startsWith("1,登陆成功,")) throw new AssertionError(last);
        return new Gson().fromJson(last.substring("1,登陆成功,".length()), UnionUser.class);
    }
}
