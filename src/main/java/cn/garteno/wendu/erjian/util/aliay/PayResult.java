package cn.garteno.wendu.erjian.util.aliay;

/**
 * Reads Alipay's raw result, e.g. "resultStatus={9000};memo={};result={...}".
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String raw) {
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	/**
	 * "9000" paid, "8000" waiting for confirmation; null when absent.
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
