/*
 * Holds the fields of a payment-gateway order as plain strings and gives it value semantics.
 * equals compares all nineteen fields, and hashCode mixes the same nineteen in the same order, so
 * equal orders always hash alike. The full constructor fills seventeen of them; connectType and
 * orderId start null and change only through their setters. Every field is mutable, so an order
 * used as a hash key must not change afterwards, or lookups will miss it.
 */
package vshow.entity;

/**
 * <p/>
 * Description: 易联支付网关支付类
 */
public class PayEcoOrder extends BaseEntity {

	private String application;
	private String backEndUrl;

	private String merchantId;
	private String merchantName;
    /**
     * The amount is kept as text, and equals compares it character by character, so "100" and
     * "100.00" count as different orders.
     */
    private String merchantOrderAmt;
    private String merchantOrderDesc;
	private String merchantOrderId;
	private String merchantOrderTime;
	private String merchantPublicCert;

	private String misc;
	private String msgExt;
	private String pan;
	/**
	 * respCode and respDesc take part in equality, so the same order before and after a response
	 * is recorded compares unequal.
	 */
	private String respCode;
	private String respDesc;

	/**
	 * connectType and orderId are the two fields the full constructor does not take.
	 */
	private String connectType;
	private String orderId;
	private String sign;
	private String transTimeout;

	private String version;

	/**
	 * Leaves every field null; two orders built this way are equal and share one hash.
	 */
	public PayEcoOrder() {
	}

	/**
	 * Parameter order differs from the field declarations: version comes second, and pan follows
	 * the amount. Positional calls must follow this signature rather than the field list.
	 */
	public PayEcoOrder(String application, String version, String merchantName,
			String merchantId, String merchantOrderId,
			String merchantOrderTime, String merchantOrderAmt, String pan,
			String merchantOrderDesc, String transTimeout, String backEndUrl,
			String sign, String merchantPublicCert, String msgExt, String misc,
			String respCode, String respDesc) {
		this.application = application;
		this.version = version;
		this.merchantName = merchantName;
		this.merchantId = merchantId;
		this.merchantOrderId = merchantOrderId;
		this.merchantOrderTime = merchantOrderTime;
		this.merchantOrderAmt = merchantOrderAmt;
		this.pan = pan;
		this.merchantOrderDesc = merchantOrderDesc;
		this.transTimeout = transTimeout;
		this.backEndUrl = backEndUrl;
		this.sign = sign;
		this.merchantPublicCert = merchantPublicCert;
		this.msgExt = msgExt;
		this.misc = misc;
		this.respCode = respCode;
		this.respDesc = respDesc;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is used rather than instanceof, so an instance of any subclass never equals a
		// plain PayEcoOrder, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		PayEcoOrder other = (PayEcoOrder) obj;
		// Every field follows the same pattern. Two nulls match, a null never matches a non-null,
		// and otherwise String.equals decides. The first difference returns false.
		if (application == null) {
			if (other.application != null)
				return false;
		} else if (!application.equals(other.application))
			return false;
		if (backEndUrl == null) {
			if (other.backEndUrl != null)
				return false;
		} else if (!backEndUrl.equals(other.backEndUrl))
			return false;
		if (merchantId == null) {
			if (other.merchantId != null)
				return false;
		} else if (!merchantId.equals(other.merchantId))
			return false;
		if (merchantName == null) {
			if (other.merchantName != null)
				return false;
		} else if (!merchantName.equals(other.merchantName))
			return false;
		if (merchantOrderAmt == null) {
			if (other.merchantOrderAmt != null)
				return false;
		} else if (!merchantOrderAmt.equals(other.merchantOrderAmt))
			return false;
		if (merchantOrderDesc == null) {
			if (other.merchantOrderDesc != null)
				return false;
		} else if (!merchantOrderDesc.equals(other.merchantOrderDesc))
			return false;
		if (merchantOrderId == null) {
			if (other.merchantOrderId != null)
				return false;
		} else if (!merchantOrderId.equals(other.merchantOrderId))
			return false;
		if (merchantOrderTime == null) {
			if (other.merchantOrderTime != null)
				return false;
		} else if (!merchantOrderTime.equals(other.merchantOrderTime))
			return false;
		if (merchantPublicCert == null) {
			if (other.merchantPublicCert != null)
				return false;
		} else if (!merchantPublicCert.equals(other.merchantPublicCert))
			return false;
		if (misc == null) {
			if (other.misc != null)
				return false;
		} else if (!misc.equals(other.misc))
			return false;
		if (msgExt == null) {
			if (other.msgExt != null)
				return false;
		} else if (!msgExt.equals(other.msgExt))
			return false;
		if (pan == null) {
			if (other.pan != null)
				return false;
		} else if (!pan.equals(other.pan))
			return false;
		if (respCode == null) {
			if (other.respCode != null)
				return false;
		} else if (!respCode.equals(other.respCode))
			return false;
		if (respDesc == null) {
			if (other.respDesc != null)
				return false;
		} else if (!respDesc.equals(other.respDesc))
			return false;
		// connectType and orderId are compared too. Two orders built with the same constructor
		// arguments stop being equal once only one of them is given an order id.
		if (connectType == null) {
			if (other.connectType != null)
				return false;
		} else if (!connectType.equals(other.connectType))
			return false;
		if (orderId == null) {
			if (other.orderId != null)
				return false;
		} else if (!orderId.equals(other.orderId))
			return false;
		if (sign == null) {
			if (other.sign != null)
				return false;
		} else if (!sign.equals(other.sign))
			return false;
		if (transTimeout == null) {
			if (other.transTimeout != null)
				return false;
		} else if (!transTimeout.equals(other.transTimeout))
			return false;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		return true;
	}

	public String getApplication() {
		return application;
	}

	public String getBackEndUrl() {
		return backEndUrl;
	}

	public String getConnectType() {
		return connectType;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantOrderAmt() {
		return merchantOrderAmt;
	}

	public String getMerchantOrderDesc() {
		return merchantOrderDesc;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public String getMerchantPublicCert() {
		return merchantPublicCert;
	}

	public String getMisc() {
		return misc;
	}

	public String getMsgExt() {
		return msgExt;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPan() {
		return pan;
	}

	public String getRespCode() {
		return respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public String getSign() {
		return sign;
	}

	public String getTransTimeout() {
		return transTimeout;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public int hashCode() {
		// Starts at 1 and applies result = 31 * result + field hash for each field, with null
		// counting as 0. int overflow wraps silently, which hashing tolerates. The result depends
		// on field order, while equals does not, so a reorder keeps the contract but changes
		// stored hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((application == null) ? 0 : application.hashCode());
		result = prime * result
				+ ((backEndUrl == null) ? 0 : backEndUrl.hashCode());
		result = prime * result
				+ ((merchantId == null) ? 0 : merchantId.hashCode());
		result = prime * result
				+ ((merchantName == null) ? 0 : merchantName.hashCode());
		result = prime * result
				+ ((merchantOrderAmt == null) ? 0 : merchantOrderAmt.hashCode());
		result = prime * result
				+ ((merchantOrderDesc == null) ? 0 : merchantOrderDesc.hashCode());
		result = prime * result
				+ ((merchantOrderId == null) ? 0 : merchantOrderId.hashCode());
		result = prime * result
				+ ((merchantOrderTime == null) ? 0 : merchantOrderTime
						.hashCode());
		result = prime * result
				+ ((merchantPublicCert == null) ? 0 : merchantPublicCert
						.hashCode());
		result = prime * result + ((misc == null) ? 0 : misc.hashCode());
		result = prime * result + ((msgExt == null) ? 0 : msgExt.hashCode());
		result = prime * result + ((pan == null) ? 0 : pan.hashCode());
		result = prime * result
				+ ((respCode == null) ? 0 : respCode.hashCode());
		result = prime * result
				+ ((respDesc == null) ? 0 : respDesc.hashCode());
		result = prime * result
				+ ((connectType == null) ? 0 : connectType.hashCode());
		result = prime * result + ((orderId == null) ? 0 : orderId.hashCode());
		result = prime * result + ((sign == null) ? 0 : sign.hashCode());
		result = prime * result
				+ ((transTimeout == null) ? 0 : transTimeout.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		return result;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setBackEndUrl(String backEndUrl) {
		this.backEndUrl = backEndUrl;
	}

	/**
	 * The only way to set connectType, since the full constructor leaves it null.
	 */
	public void setConnectType(String connectType) {
		this.connectType = connectType;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}

	public void setMerchantOrderDesc(String merchantOrderDesc) {
		this.merchantOrderDesc = merchantOrderDesc;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public void setMerchantPublicCert(String merchantPublicCert) {
		this.merchantPublicCert = merchantPublicCert;
	}

	public void setMisc(String misc) {
		this.misc = misc;
	}

	public void setMsgExt(String msgExt) {
		this.msgExt = msgExt;
	}

	/**
	 * The only way to set orderId; as with connectType, the constructor never fills it.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTransTimeout(String transTimeout) {
		this.transTimeout = transTimeout;
	}

	/**
	 * Plain assignment with no checks. Null is accepted, and equals and hashCode treat it as a
	 * value of its own.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

}
