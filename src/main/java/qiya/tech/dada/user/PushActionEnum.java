/*
 * Maps each push-notification action key string to a constant carrying a short label and a longer
 * message, with reverse lookup by key.
 */
package qiya.tech.dada.user;

public enum PushActionEnum {

	NEW_OERDE("qiya.tech.dada.lawyer.action.newOrder", "新订单", "有用户发单了,可以进入首页枪弹"),
	CLOSE_OERDE("qiya.tech.dada.lawyer.action.caloseOrder", "结束关闭订单", "用户结束咨询！"),
	ACCEPT_OERDE("qiya.tech.dada.lawyer.action.acceptOrder", "接受订单", "用户已经接受订单！"),
	STRAT_OERDE("qiya.tech.dada.lawyer.action.startOrder", "接受订单", "用户已经接受订单！"),
	USER_OERDE("qiya.tech.dada.lawyer.action.UserOrder", "用户下单", "用户已经下单！"),
	CANCEL_ALL_OERDE("qiya.tech.dada.lawyer.action.cancelOrderAll", "用户取消匹配", "用户取消匹配"),
	WENSHU_PAY_DONE("qiya.tech.dada.lawyer.action.wenshuPayDone", "文书合同支付完成", "文书合同支付完成"),
	REMINDER("qiya.tech.dada.lawyer.action.reminder", "用户催单", "用户已经催单,请及时处理"),
	CANCEL_OERDE("qiya.tech.dada.lawyer.action.cancelOrder", "用户取消匹配", "用户结束匹配");

	/**
	 * Two constants may share label and message text, but each action key is distinct, so a key
	 * identifies exactly one constant.
	 */
	private final String action, info, desc;

	private PushActionEnum(String action, String info, String desc) {
		this.action = action;
		this.info = info;
		this.desc = desc;
	}

	public String getAction() {
		return action;
	}

	public String getInfo() {
		return info;
	}

	/**
	 * Scans constants in declaration order with exact, case-sensitive equality. Returns null when
	 * nothing matches, including a null argument, so callers must check for null.
	 */
	public static PushActionEnum getByAction(String action) {
		for (PushActionEnum pae : PushActionEnum.values()) {
			if (pae.getAction().equals(action)) {
				return pae;
			}
		}
		return null;
	}



	public String getDesc() {
		return desc;
	}
}
