/*
 * Creates one bos_message record per call from the receiver, business record id, entity number,
 * title and content, and saves it at once.
 */
package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 消息发送工具类：每条消息存为一条 bos_message 记录
 */
public class SendMessageUtils {

	/**
	 * 给用户发送一条关于某单据的消息
	 */
	public static void sendMessage(long receiverUserId, Long bizPk, String entityNumber, String title, String content) {
		DynamicObject message = BusinessDataServiceHelper.newDynamicObject("bos_message");
		message.set("receiver", receiverUserId);
		message.set("bizdataid", bizPk);
		message.set("entitynumber", entityNumber);
		message.set("title", title);
		message.set("content", content);
		// The save happens inside each call, so sending to many users means one save per user.
		SaveServiceHelper.save(new DynamicObject[] {message});
	}
}
