/*
 * Callbacks a real-name page implements to hear from its controllers. The player check, the
 * guardian check and the guardian submission each have a success method, and the cancel, error and
 * extend cases carry a message or a raw map.
 */
package com.brivania.antiaddiction.businiss;

import com.brivania.antiaddiction.model.FYGuardianRealNameResult;
import com.brivania.antiaddiction.model.FYRealNameResult;
import com.brivania.antiaddiction.model.FYSubGuardianRealNameResult;

import java.util.Map;

/**
 * Outcomes of the real-name controllers, given to their page.
 */
public interface IFYRealNameListener {
    void onRealNameSuccess(FYRealNameResult model);

    void onRealNameCancel(String msg);

    void onRealNameError(Map data);

    void onRealNameExtend(Map data);

    void onGuardianRealNameSuccess(FYGuardianRealNameResult model);

    void onGuardianSubmitSuccess(FYSubGuardianRealNameResult model);
}
