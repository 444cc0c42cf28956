/*
 * Kinds of answer option, each with a fixed integer code: Radio 11, Multi 12, QA 13.
 */
package cn.garteno.wendu.erjian.fragment.base;

public enum AnswerOptionType {
        Radio(11),
        Multi(12),
        QA(13);

        private final int value;

        public int getValue() {
                return value;
        }

        private AnswerOptionType(int value) {
                this.value = value;
        }
}
