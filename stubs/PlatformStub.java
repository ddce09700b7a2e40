/*
 * Stand-in for the communication platform, which commands the vehicles' terminals and is not
 * rebuilt here. It reads conf/taxiflexserver.properties, prints every command that FlexServer
 * sends on COMMAND_QUEUE_NAME, and sends each line typed on standard input to FLEX_QUEUE_NAME,
 * so that a person plays the terminals' answers (msgid 28, 29, 30, 31, 36, 37).
 *
 * Run from the project's root after `mvn package`:
 *   java -cp "target/classes:target/lib/*" stubs/PlatformStub.java
 */
import com.dalretro.flex.constant.ConfigProperties;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PlatformStub {
    public static void main(String[] args) throws Exception {
        new ConfigProperties().start();
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(ConfigProperties.MQ_SERVER);
        Channel channel = factory.newConnection().createChannel();
        channel.queueDeclare(ConfigProperties.FLEX_QUEUE_NAME, true, false, false, null);
        channel.queueDeclare(ConfigProperties.COMMAND_QUEUE_NAME, true, false, false, null);
        channel.basicConsume(ConfigProperties.COMMAND_QUEUE_NAME, true,
                (tag, delivery) -> System.out.println("command: " + new String(delivery.getBody(), StandardCharsets.UTF_8)),
                tag -> {});
        System.out.println("platform stand-in: type one JSON push per line");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                channel.basicPublish("", ConfigProperties.FLEX_QUEUE_NAME, null, line.getBytes(StandardCharsets.UTF_8));
            }
        }
        System.exit(0);
    }
}
