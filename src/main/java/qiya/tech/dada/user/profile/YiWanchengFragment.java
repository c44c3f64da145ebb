/*
 * DaifukuanFragment's order list, with status() returning PayStatusEnum.PAY_FINISH's value.
 */
package qiya.tech.dada.user.profile;

import qiya.tech.dada.user.conversation.PayStatusEnum;

/** DaifukuanFragment's page for finished orders. */
public class YiWanchengFragment extends DaifukuanFragment {

    @Override
    protected int status() {
        return PayStatusEnum.PAY_FINISH.getValue();
    }
}
