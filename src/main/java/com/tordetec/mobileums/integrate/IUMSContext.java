package com.tordetec.mobileums.integrate;

import com.tordetec.libumsc.UMSCControl;

/**
 * UMSCControl 인스턴스를 생성해 보관하는 싱글톤 클래스
 */
public class IUMSContext
{
    /**
     * One UMSCControl per process, created together with this singleton.
     */
    private static IUMSContext sContext;
    private UMSCControl mControl = null;

    /**
     * 스레드로부터 안전하게 IUMSContext의 인스턴스를 반환한다.
     *
     * @return 싱글톤을 유일하게 소유한 인스턴스
     */
    public static IUMSContext getInstance()
    {

        if (sContext == null)
        {
            // The lock is taken only while the instance is null; the inner check stops two threads
            // that both saw null from each creating one.
            synchronized (IUMSContext.class)
            {
                if (sContext == null)
                    sContext = new IUMSContext();
            }
        }
        return sContext;
    }

    private IUMSContext()
    {
        mControl = new UMSCControl();
    }

    /**
     * Context에서 관리하는 UMSCControl 인스턴스를 반환한다.
     *
     * @return: Context에서 관리하는 UMSCControl 인스턴스 반환
     */
    public UMSCControl getControl()
    {
        return mControl;
    }
}
