/*
 * Boots the whole server once for the class, seeds four departments and two cars, and then drives
 * the server end to end. Client objects speak line-delimited JSON over TCP, push() publishes
 * platform messages to FLEX_QUEUE_NAME, and command() pulls what the server sent to
 * COMMAND_QUEUE_NAME. The logged-in clients u1, u2 and u3 are static and shared by every test, so
 * each test must leave them with no unread line and no live car selection. Requests and answers
 * are paired through a command's seq and the seqR of the push that answers it.
 */
package com.dalretro.flex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalretro.flex.constant.ConfigProperties;
import com.dalretro.flex.user.FlexUsers;
import com.dalretro.flex.user.MsgInfo;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import net.sf.json.JSONObject;

import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts FlexServer as main does, on loopback, against the real MariaDB and RabbitMQ; the test
 * plays both the Flex clients and the communication platform.
 */
public class FlexServerTest {
    /**
     * Loopback port the Flex clients connect to; it replaces FLEXPORT before the server starts.
     */
    static final int PORT = 15656;
    static Channel mq;
    static Client u1, u2, u3; // departments 902 (under 901, under 900), 900 (top) and 903 (under 900)

    @BeforeClass
    public static void startServer() throws Exception {
        // set before start(): the loader keeps them and reads the rest from conf/
        ConfigProperties.FLEXPORT = PORT;
        ConfigProperties.FLEX_QUEUE_NAME = "taxi.flex.test.push";
        ConfigProperties.COMMAND_QUEUE_NAME = "taxi.flex.test.command";
        // Starts the server inside this JVM; this class never stops it.
        FlexServer.main(new String[0]);
        try (Connection c = DriverManager.getConnection(ConfigProperties.DB_URL, ConfigProperties.DB_USER, ConfigProperties.DB_PASSWORD)) {
            for (int id : new int[] {900, 901, 902, 903}) {
                sql(c, "DELETE FROM departments WHERE deptid=?", id);
            }
            // Each pair is (deptid, parentid), so getNextHigherLevel(902) yields 902, 901, 900.
            sql(c, "INSERT INTO departments VALUES (?,NULL),(?,?),(?,?),(?,?)", 900, 901, 900, 902, 901, 903, 900);
            sql(c, "DELETE FROM cars WHERE carid IN (?,?)", 9001, 9002);
            // Car 9001 is TEST-A on terminal T9001 with device type 1, and 9002 is TEST-B on T9002
            // with type 2; the command assertions read these values back.
            sql(c, "INSERT INTO cars VALUES (?,?,?,?),(?,?,?,?)", 9001, "TEST-A", "T9001", 1, 9002, "TEST-B", "T9002", 2);
        }
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(ConfigProperties.MQ_SERVER);
        mq = factory.newConnection().createChannel();
        // Removes leftovers from earlier runs, so command() returns only commands sent during this
        // run.
        mq.queuePurge(ConfigProperties.COMMAND_QUEUE_NAME);
        // These sockets stay open across all tests.
        u1 = login(1, 902, "u1");
        u2 = login(2, 900, "u2");
        u3 = login(3, 903, "u3");
    }

    /**
     * Otherwise requests pending from one test could be answered or time out during another test's
     * reads; logged-in users are kept.
     */
    @Before
    public void emptyRequestQueue() {
        FlexUsers.msgList.clear();
    }

    /**
     * Values set before start() win, and every other setting comes from the conf file.
     */
    @Test
    public void settingsLoadFromConfUnlessAlreadySet() throws Exception {
        Properties conf = new Properties();
        conf.load(new FileInputStream("conf/taxiflexserver.properties"));
        assertEquals(PORT, ConfigProperties.FLEXPORT);
        assertEquals("taxi.flex.test.push", ConfigProperties.FLEX_QUEUE_NAME);
        assertEquals(conf.getProperty("MQ_SERVER"), ConfigProperties.MQ_SERVER);
        assertEquals(Integer.parseInt(conf.getProperty("corePoolSize")), ConfigProperties.corePoolSize);
        assertEquals(conf.getProperty("DB_URL"), ConfigProperties.DB_URL);
    }

    /**
     * A fresh connection's login is answered with 26, echoing user, department, name and seq, with
     * result 0.
     */
    @Test
    public void loginIsAnsweredWith26() throws Exception {
        Client c = new Client();
        c.send("{\"msgid\":25,\"userid\":5,\"deptid\":902,\"username\":\"张三\",\"seq\":11}");
        JSONObject r = c.read();
        assertEquals(26, r.getInt("msgid"));
        assertEquals(5, r.getInt("userid"));
        assertEquals(902, r.getInt("deptid"));
        assertEquals("张三", r.getString("username"));
        assertEquals(11, r.getInt("seq"));
        assertEquals(0, r.getInt("result"));
    }

    @Test
    public void heartbeatIsAnswered() throws Exception {
        u1.send("{\"msgid\":512,\"userid\":1,\"deptid\":902,\"username\":\"u1\",\"seq\":77}");
        JSONObject r = u1.read();
        assertEquals(512, r.getInt("msgid"));
        assertEquals(77, r.getInt("seq"));
        assertEquals(0, r.getInt("result"));
    }

    /**
     * Type 1 adds both cars and type 2 then removes 9002, so u2 gets the 29 push for 9001 only;
     * type 3 with an empty value clears the whole selection.
     */
    @Test
    public void carSelectionDecidesWhoGetsTimedPositions() throws Exception {
        select(u2, 1, "9001,9002");
        select(u2, 2, "9002");
        push("{\"msgid\":29,\"carid\":9002,\"blocid\":902,\"carnumber\":\"TEST-B\"}");
        u2.expectNothing();
        push("{\"msgid\":29,\"carid\":9001,\"blocid\":902,\"carnumber\":\"TEST-A\"}");
        assertEquals(9001, u2.read().getInt("carid"));
        select(u2, 3, "");
        push("{\"msgid\":29,\"carid\":9001,\"blocid\":902,\"carnumber\":\"TEST-A\"}");
        u2.expectNothing();
    }

    /**
     * The command's seq comes back as seqR, and the 31 reply reaches u1 with type 1 and the
     * coordinates as text.
     */
    @Test
    public void positionQueryIsAnsweredToTheAskingClient() throws Exception {
        u1.send("{\"msgid\":33281,\"userid\":1,\"deptid\":902,\"username\":\"u1\",\"seq\":5,\"carid\":9001}");
        JSONObject cmd = command();
        assertEquals(33281, cmd.getInt("msgid"));
        assertEquals("TEST-A", cmd.getString("carnumber"));
        assertEquals("T9001", cmd.getString("terminal"));
        assertEquals(1, cmd.getInt("devicetype"));
        push("{\"msgid\":31,\"seqR\":" + cmd.getInt("seq") + ",\"carid\":9001,\"blocid\":902,\"carnumber\":\"TEST-A\","
                + "\"carstatus\":7,\"speed\":\"40\",\"lng\":116.4,\"lat\":39.9,\"address\":\"长安街\"}");
        JSONObject r = u1.read();
        assertEquals(31, r.getInt("msgid"));
        assertEquals(cmd.getInt("seq"), r.getInt("seqR"));
        assertEquals(1, r.getInt("type"));
        assertEquals("116.4", r.getString("lng"));
        assertEquals("长安街", r.getString("address"));
    }

    /**
     * u1 tracks 9001. u2 in 900, above the car's department 902, gets the push unchanged because
     * it selected the car, while u3 in 903 selected it too but gets nothing. The lng of u1's reply
     * comes from glng.
     */
    @Test
    public void timedTrackingAnswersTheTrackerAndSelectingDepartments() throws Exception {
        u1.send("{\"msgid\":33282,\"userid\":1,\"deptid\":902,\"username\":\"u1\",\"seq\":6,\"carid\":9001,\"inv\":10,\"expire\":60}");
        JSONObject cmd = command();
        assertEquals(33282, cmd.getInt("msgid"));
        assertEquals(10, cmd.getInt("inv"));
        assertEquals(60, cmd.getInt("expire"));
        select(u2, 1, "9001");
        select(u3, 1, "9001");
        String position = "{\"msgid\":29,\"carid\":9001,\"blocid\":902,\"carnumber\":\"TEST-A\",\"glng\":116.5,\"glat\":39.8}";
        push(position);
        JSONObject r = u1.read();
        assertEquals(31, r.getInt("msgid"));
        assertEquals(2, r.getInt("type"));
        assertEquals("116.5", r.getString("lng"));
        assertEquals(JSONObject.fromObject(position), u2.read());
        u3.expectNothing();
        // Clears both selections so that later tests on the shared clients see no extra pushes.
        select(u2, 3, "");
        select(u3, 3, "");
    }

    /**
     * Both trackers are answered until u1's entry is aged to 90 seconds, past its 60-second
     * expire; from then on only u2 is answered, and again on the next push.
     */
    @Test
    public void twoTrackersOfOneCarAreAnsweredUntilEachExpires() throws Exception {
        u1.send("{\"msgid\":33282,\"userid\":1,\"deptid\":902,\"username\":\"u1\",\"seq\":6,\"carid\":9002,\"inv\":10,\"expire\":60}");
        command();
        u2.send("{\"msgid\":33282,\"userid\":2,\"deptid\":900,\"username\":\"u2\",\"seq\":6,\"carid\":9002,\"inv\":10,\"expire\":60}");
        command();
        String position = "{\"msgid\":29,\"carid\":9002,\"blocid\":902,\"carnumber\":\"TEST-B\"}";
        push(position);
        assertEquals(31, u1.read().getInt("msgid"));
        assertEquals(31, u2.read().getInt("msgid"));
        // Reaches into the server's request list to age u1's entry instead of waiting a minute and
        // a half.
        for (MsgInfo mi : FlexUsers.msgList) {
            if (mi.getUserid() == 1) {
                mi.setDatetime(secondsAgo(90));
            }
        }
        push(position);
        assertEquals(31, u2.read().getInt("msgid"));
        u1.expectNothing();
        push(position);
        assertEquals(31, u2.read().getInt("msgid"));
    }

    /**
     * Closing another user's session must leave the lookup of this one intact; removeUser keeps
     * the dummy user out of later tests.
     */
    @Test
    public void carSelectionChangesOnlyTheUserOfItsOwnSession() {
        DummySession mine = new DummySession(), closing = new DummySession();
        FlexUsers.AddUser(mine, 5, 902, "mine");
        FlexUsers.AddUser(closing, 6, 902, "closing");
        closing.closeNow();
        assertEquals("mine", FlexUsers.getUserInfo(mine).getUsername());
        FlexUsers.removeUser(mine);
    }

    /**
     * 28 and 30 go to the users of 902 and of its ancestor 900 but not of the sibling 903. Each
     * pair is compared as a set, so arrival order does not matter.
     */
    @Test
    public void stateAndAlarmReachTheCarsDepartmentAndThoseAbove() throws Exception {
        push("{\"msgid\":28,\"carid\":9001,\"blocid\":902,\"carnumber\":\"TEST-A\"}");
        push("{\"msgid\":30,\"carid\":9001,\"blocid\":902,\"carnumber\":\"TEST-A\"}");
        for (Client c : new Client[] {u1, u2}) {
            assertEquals(new HashSet<>(Arrays.asList(28, 30)), new HashSet<>(Arrays.asList(c.read().getInt("msgid"), c.read().getInt("msgid"))));
        }
        u3.expectNothing();
    }

    /**
     * Playback messages 36 and 37 carry no blocid and still reach all three users.
     */
    @Test
    public void playbackReachesEveryUser() throws Exception {
        push("{\"msgid\":36,\"carid\":9001,\"carnumber\":\"TEST-A\"}");
        push("{\"msgid\":37,\"carid\":9001,\"carnumber\":\"TEST-A\"}");
        for (Client c : new Client[] {u1, u2, u3}) {
            assertEquals(new HashSet<>(Arrays.asList(36, 37)), new HashSet<>(Arrays.asList(c.read().getInt("msgid"), c.read().getInt("msgid"))));
        }
    }

    /**
     * u1's query is aged to 30 seconds, and answering u2's tracking of another car does not clear
     * it. Nothing here triggers a check, so the 27 notice comes from the server itself within
     * read's 5-second timeout.
     */
    @Test
    public void unansweredRequestGetsTimeoutNoticeThoughAnotherCarIsAnswered() throws Exception {
        u1.send("{\"msgid\":33281,\"userid\":1,\"deptid\":902,\"username\":\"u1\",\"seq\":8,\"carid\":9001}");
        int seq = command().getInt("seq");
        u2.send("{\"msgid\":33282,\"userid\":2,\"deptid\":900,\"username\":\"u2\",\"seq\":9,\"carid\":9002,\"inv\":10,\"expire\":60}");
        command();
        push("{\"msgid\":29,\"carid\":9002,\"blocid\":902,\"carnumber\":\"TEST-B\"}");
        assertEquals(31, u2.read().getInt("msgid"));
        for (MsgInfo mi : FlexUsers.msgList) {
            if (mi.getSeq() == seq) {
                mi.setDatetime(secondsAgo(30));
            }
        }
        JSONObject r = u1.read();
        assertEquals(27, r.getInt("msgid"));
        assertEquals(33281, r.getInt("sendmsgid"));
        assertEquals(seq, r.getInt("seq"));
        assertEquals("TEST-A", r.getString("carnumber"));
    }

    /**
     * After userQueueCheck, the 200-second idle user's socket reads end of stream, meaning the
     * server closed it; the closing heartbeat check shows that u1 is still served.
     */
    @Test
    public void idleUserIsDropped() throws Exception {
        Client idle = login(4, 902, "idle");
        IoSession session = FlexUsers.getUserSessionList(4, 902, "idle").get(0);
        FlexUsers.getUserInfo(session).setDatetime(secondsAgo(200));
        FlexUsers.userQueueCheck();
        assertNull(idle.in.readLine());
        heartbeatIsAnswered();
    }

    /**
     * readAllBytes returns only because the server closes the connection after sending the policy.
     */
    @Test
    public void policyRequestIsAnsweredOn842() throws Exception {
        try (Socket s = new Socket("127.0.0.1", 842)) {
            s.getOutputStream().write("<policy-file-request/>\0".getBytes(StandardCharsets.UTF_8));
            String policy = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(policy, policy.contains("<allow-access-from domain=\"*\" to-ports=\"" + PORT + "\"/>"));
            assertTrue(policy.endsWith("</cross-domain-policy>\0"));
        }
    }

    static Client login(int userid, int deptid, String username) throws Exception {
        Client c = new Client();
        c.send("{\"msgid\":25,\"userid\":" + userid + ",\"deptid\":" + deptid + ",\"username\":\"" + username + "\",\"seq\":1}");
        assertEquals(26, c.read().getInt("msgid"));
        return c;
    }

    /** 101 has no answer: a heartbeat after it tells that it was taken */
    static void select(Client c, int type, String value) throws Exception {
        c.send("{\"msgid\":101,\"type\":" + type + ",\"value\":\"" + value + "\"}");
        c.send("{\"msgid\":512}");
        assertEquals(512, c.read().getInt("msgid"));
    }

    static void push(String json) throws Exception {
        // Publishing to the default exchange with the queue name as routing key puts the message
        // straight onto that queue.
        mq.basicPublish("", ConfigProperties.FLEX_QUEUE_NAME, null, json.getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject command() throws Exception {
        // Polls up to 50 times at 100 ms, about five seconds in all; with autoAck true, reading a
        // command removes it from the queue.
        for (int i = 0; i < 50; i++) {
            GetResponse r = mq.basicGet(ConfigProperties.COMMAND_QUEUE_NAME, true);
            if (r != null) {
                return JSONObject.fromObject(new String(r.getBody(), StandardCharsets.UTF_8));
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no command on " + ConfigProperties.COMMAND_QUEUE_NAME);
    }

    static String secondsAgo(int seconds) {
        // seconds * 1000L stays in long arithmetic; format takes the millis as a Number and writes
        // the pattern DateUtil parses.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - seconds * 1000L);
    }

    static void sql(Connection c, String sql, Object... values) throws Exception {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    /**
     * One Flex client over TCP, exchanging one JSON object per line in each direction.
     */
    static class Client {
        final Socket socket = new Socket("127.0.0.1", PORT);
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));

        Client() throws Exception {
            // A reply that never comes fails the read with SocketTimeoutException after 5 s
            // instead of hanging the run.
            socket.setSoTimeout(5000);
        }

        void send(String json) throws Exception {
            socket.getOutputStream().write((json + "\r\n").getBytes(StandardCharsets.UTF_8));
        }

        JSONObject read() throws Exception {
            return JSONObject.fromObject(in.readLine());
        }

        void expectNothing() throws Exception {
            // Short wait: any line within 700 ms fails the test, a timeout passes, and the finally
            // block restores the 5 s limit for later reads.
            socket.setSoTimeout(700);
            try {
                fail("unexpected " + in.readLine());
            } catch (SocketTimeoutException expected) {
            } finally {
                socket.setSoTimeout(5000);
            }
        }
    }
}
