/*
 * Routes the parts of a response to two receivers. Offers in i go to the runtime manager given to
 * the constructor, and offers in h and f go to the object returned by com.batch.android.g.f.h().
 * When response.a() holds, a call needing the runtime manager is wrapped in a Runnable and handed
 * to it. When response.b() holds, the status in b chooses between a success call, a deferred
 * conditional call and a failure call with a FailReason.
 */
package com.batch.android.m.a.a;

import com.batch.android.FailReason;
import com.batch.android.Offer;
import com.batch.android.m.a.m;
import com.batch.android.m.a.n;
import com.batch.android.r;

public final class f implements m {
    private com.batch.android.j.c a;

    /**
     * Rejects null at once, so the later calls on this.a can never meet a null field.
     */
    public f(com.batch.android.j.c runtimeManager) {
        if (runtimeManager == null) {
            throw new NullPointerException("runtimeManager==null");
        }
        this.a = runtimeManager;
    }

    @Override
    public final void a(final n response) {
        if (!response.i.isEmpty()) {
            for (Offer offer : response.i) {
                this.a.a(offer);
            }
        }
        if (!response.h.isEmpty()) {
            for (Offer offer : response.h) {
                com.batch.android.g.f.h().a(offer);
            }
        }
        if (response.a()) {
            this.a.a(new Runnable() {
                @Override
                public void run() {
                    r.a(f.this.a, response.g);
                }
            });
        }
        for (Offer offer : response.f) {
            com.batch.android.g.f.h().a(offer);
        }
        if (response.b()) {
            if (response.b == com.batch.android.e.c.SUCCESS) {
                com.batch.android.g.f.h().a(response.a, response.e);
            } else if (response.b != com.batch.android.e.c.CONDITIONAL || !response.c()) {
                com.batch.android.g.f dispatcher = com.batch.android.g.f.h();
                String code = response.a;
                FailReason failReason = response.b == com.batch.android.e.c.INVALID ? FailReason.INVALID_CODE : FailReason.UNEXPECTED_ERROR;
                dispatcher.a(code, failReason, response.c);
            } else {
                this.a.a(new Runnable() {
                    @Override
                    public void run() {
                        r.a(f.this.a, response.a, response.d);
                    }
                });
            }
        }
    }

    /**
     * A null code drops the failure without any call, and a present code is forwarded with null as
     * the third argument.
     */
    @Override
    public final void a(FailReason failReason, String code) {
        if (code != null) {
            com.batch.android.g.f.h().a(code, failReason, null);
        }
    }
}
