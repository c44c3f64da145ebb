/*
 * DaifukuanFragment's order list, with status() returning PayStatusEnum.PAY_SUCCESS's value.
 */
package qiya.tech.dada.user.profile;

import qiya.tech.dada.user.conversation.PayStatusEnum;

/** DaifukuanFragment's page for paid orders. */
public class YifukuanFragment extends DaifukuanFragment {

    @Override
    protected int status() {
        return PayStatusEnum.PAY_SUCCESS.getValue();
    }
}
